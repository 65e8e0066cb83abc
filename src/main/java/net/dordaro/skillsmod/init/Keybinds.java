/*
 * Creates two key mappings under one shared category and registers them when the mod bus delivers
 * RegisterKeyMappingsEvent.
 */
package net.dordaro.skillsmod.init;

import net.dordaro.skillsmod.SkillsMod;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = SkillsMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Keybinds
{
    /**
     * Both fields stay null until the handler below has run, so they must not be read earlier.
     */
    public static KeyMapping STATS_KEY_MAPPING;
    public static KeyMapping STATS_GUI_KEY_MAPPING;
    private static final String KEY_CATEGORY = "category.skillsmod.keys";

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event)
    {
        STATS_KEY_MAPPING = new KeyMapping("key.tutorialmod.statsdisplay", 61, KEY_CATEGORY);
        // The numeric arguments are the default key codes passed to KeyMapping.
        STATS_GUI_KEY_MAPPING = new KeyMapping("key.tutorialmod.statsgui", 45, KEY_CATEGORY);
        event.register(STATS_KEY_MAPPING);
        event.register(STATS_GUI_KEY_MAPPING);
    }
}
