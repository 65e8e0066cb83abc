// Stand-in of Forge's FMLJavaModLoadingContext: the mod's own event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final IEventBus modEventBus = new EventBus();

    /** The loader makes one for the mod it is constructing. */
    public FMLJavaModLoadingContext() { current = this; }

    /**
     * The last one constructed, not one per mod.
     */
    public static FMLJavaModLoadingContext get() { return current; }

    public IEventBus getModEventBus() { return modEventBus; }
}
