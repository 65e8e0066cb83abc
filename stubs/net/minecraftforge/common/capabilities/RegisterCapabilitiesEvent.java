// Stand-in of Forge's RegisterCapabilitiesEvent: collects the registered capability types.
package net.minecraftforge.common.capabilities;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    private final List<Class<?>> registered = new ArrayList<>();

    public void register(Class<?> type) { registered.add(type); }
}
