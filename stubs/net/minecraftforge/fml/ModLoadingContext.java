// Stand-in of Forge's ModLoadingContext: what the mod being loaded registers with the loader.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();
    private String activeModId;

    public static ModLoadingContext get() { return INSTANCE; }

    public void setActiveModId(String modId) { this.activeModId = modId; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        // Named as in Forge, mod id, dash, type then .toml, but the id is whatever setActiveModId
        // last set.
        configs.add(new ModConfig(type, spec, activeModId + "-" + type.extension() + ".toml"));
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) { extensionPoints.put(point, extension); }

    public List<ModConfig> getConfigs() { return configs; }

    @SuppressWarnings("unchecked")
    public <T> T getExtensionPoint(Class<T> point) {
        Supplier<?> s = extensionPoints.get(point);
        return s == null ? null : (T) s.get();
    }
}
