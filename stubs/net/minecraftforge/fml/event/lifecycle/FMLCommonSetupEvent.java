// Stand-in of Forge's FMLCommonSetupEvent: a loading stage posted on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/**
 * No enqueueWork here, unlike Forge's event.
 */
public class FMLCommonSetupEvent extends Event {
}
