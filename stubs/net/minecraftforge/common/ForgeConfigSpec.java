// Stand-in for Forge's config spec (not the real class): values defined by key under nested
// sections, each with a default until a config file sets it.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        // Comments only show in a config file, which the stand-in does not write
        public Builder comment(String comment) {
            return this;
        }

        public Builder push(String section) {
            sections.add(section);
            return this;
        }

        public Builder pop() {
            sections.remove(sections.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String key, T default_value) {
            List<String> path = new ArrayList<>(sections);
            path.add(key);
            ConfigValue<T> value = new ConfigValue<>(path, default_value);
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private T value;

        ConfigValue(List<String> path, T default_value) {
            this.path = path;
            this.value = default_value;
        }

        public T get() {
            return value;
        }

        // the section path and key, e.g. [Server, Auth, auth_enabled]
        public List<String> getPath() {
            return path;
        }

        // Takes a value read from the file; one of another type than the default keeps the default
        public void load(Object read_value) {
            if (value.getClass().isInstance(read_value)) value = (T) read_value;
        }
    }
}
