// Stand-in of Forge's ForgeConfigSpec: named, ranged values kept in a night-config TOML file.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ForgeConfigSpec {
    private final List<DoubleValue> values;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<DoubleValue> values) { this.values = values; }

    /** Loads the file, writes any missing or out-of-range value back to its default, and saves. */
    public void setConfig(CommentedFileConfig config) {
        this.config = config;
        config.load();
        for (DoubleValue v : values) {
            Object raw = config.get(v.path);
            if (!(raw instanceof Number n) || n.doubleValue() < v.min || n.doubleValue() > v.max) config.set(v.path, v.defaultValue);
            if (v.comment != null) config.setComment(v.path, v.comment);
        }
        save();
    }

    public boolean isLoaded() { return config != null; }

    public void save() { config.save(); }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<DoubleValue> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            List<String> valuePath = new ArrayList<>(path);
            valuePath.add(name);
            DoubleValue value = new DoubleValue(valuePath, defaultValue, min, max, comment);
            comment = null;
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(values);
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    public static class DoubleValue {
        private final List<String> path;
        private final double defaultValue, min, max;
        private final String comment;
        private ForgeConfigSpec spec;

        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.comment = comment;
        }

        /** The default until the file is loaded. */
        public Double get() {
            if (!spec.isLoaded()) return defaultValue;
            return ((Number) spec.config.get(path)).doubleValue();
        }

        public void set(double value) { spec.config.set(path, value); }
    }
}
