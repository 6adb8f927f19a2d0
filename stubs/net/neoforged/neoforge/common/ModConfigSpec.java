// Stand-in for NeoForge's ModConfigSpec: values defined by path with defaults and ranges, filled from a
// loaded config where the value is present, of its type and in range.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The values of one config file.
 */
public class ModConfigSpec {

    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Takes each value from the config; one that is missing, of another type or out of range keeps its default. */
    public void acceptConfig(UnmodifiableConfig config) {
        for (ConfigValue<?> value : values) {
            // Values are only read here; NeoForge also corrects invalid ones and saves the file.
            value.load(config.get(value.path));
        }
    }

    /**
     * Defines values under the sections pushed so far.
     */
    public static class Builder {

        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * Comments are dropped here; NeoForge attaches them to the next defined value.
         */
        public Builder comment(String... comment) {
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

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(sections);
            path.add(name);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    /**
     * One value, read with {@link #get()}.
     */
    public static class ConfigValue<T> {

        private final List<String> path;
        private final T defaultValue;
        private final Function<Object, T> reader;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Function<Object, T> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.reader = reader;
            this.value = defaultValue;
        }

        public T get() {
            // Before any config is loaded this gives the default, whereas NeoForge throws.
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        private void load(Object raw) {
            T read = raw == null ? null : reader.apply(raw);
            this.value = read != null ? read : defaultValue;
        }
    }

    /** A true/false value. */
    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    /** A whole number within a range. */
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, raw -> raw instanceof Integer i && i >= min && i <= max ? i : null);
        }
    }

    /** A number within a range. */
    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, raw -> raw instanceof Number n && n.doubleValue() >= min
                && n.doubleValue() <= max ? n.doubleValue() : null);
        }
    }
}
