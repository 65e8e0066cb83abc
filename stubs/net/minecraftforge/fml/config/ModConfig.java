// Stand-in of Forge's ModConfig: a config spec a mod registered, and its file name.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public record ModConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
    public enum Type {
        COMMON, CLIENT, SERVER;

        /**
         * Default locale here; Forge lowercases with Locale.ROOT.
         */
        public String extension() { return name().toLowerCase(); }
    }
}
