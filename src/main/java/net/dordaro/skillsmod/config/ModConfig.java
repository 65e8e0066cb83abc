/*
 * Builds the ForgeConfigSpec once in a static initializer. It holds one double, expMultiplier, in
 * section "Skills Mod Settings", limited to 0.01..10 with default 1.0, which the config screen
 * reads, writes and saves.
 */
package net.dordaro.skillsmod.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig
{
    public static final ForgeConfigSpec COMMON_CONFIG;
    public static final ForgeConfigSpec.DoubleValue EXP_MULTIPLIER;

    static
    {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("Skills Mod Settings");

        EXP_MULTIPLIER = builder.comment("Global experience multiplier for all skills (default = 1.0)")
                .defineInRange("expMultiplier", 1d, 0.01d, 10d);

        builder.pop();
        COMMON_CONFIG = builder.build();
    }
}
