// Stand-in of Forge's FMLClientSetupEvent: a loading stage posted on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/**
 * No enqueueWork here, unlike Forge's event.
 */
public class FMLClientSetupEvent extends Event {
}
