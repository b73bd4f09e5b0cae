// Stand-in for NeoForge's ModConfigSpec: a mod's config values, built section by section, read from its file.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private volatile boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public boolean isLoaded() { return loaded; }

    /** Takes each value from the file's entries (dotted path to the text written there); a missing or bad one keeps its default. */
    public void load(Map<String, String> entries) {
        for (ConfigValue<?> value : values) {
            value.load(entries.get(value.path));
        }
        loaded = true;
    }

    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder push(String section) {
            sections.add(section);
            return this;
        }

        public Builder pop() {
            sections.remove(sections.size() - 1);
            return this;
        }

        /** The comment the config file shows above the next value. */
        public Builder comment(String... comment) {
            // The text is ignored here and nothing is kept; NeoForge's builder writes it above the
            // next value in the file.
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

        /**
         * A list written as {@code [a, b, c]}: numbers, quoted strings or booleans; a list with an
         * element the validator refuses keeps the default.
         */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(name), defaultValue, t -> {
                if (!t.startsWith("[") || !t.endsWith("]")) {
                    return null;
                }
                List<Object> list = new ArrayList<>();
                for (String element : t.substring(1, t.length() - 1).split(",")) {
                    String e = element.trim();
                    if (e.isEmpty()) {
                        continue;
                    }
                    Object value = e.startsWith("\"") ? e.substring(1, e.length() - 1)
                            : e.equals("true") || e.equals("false") ? Boolean.valueOf(e)
                            : e.matches("[-+]?\\d+") ? (Object) Integer.valueOf(e) : (Object) Double.valueOf(e);
                    if (!elementValidator.test(value)) {
                        return null;
                    }
                    list.add(value);
                }
                return (List<? extends T>) List.copyOf(list);
            }));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }

        private String path(String name) {
            return sections.isEmpty() ? name : String.join(".", sections) + "." + name;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String path;
        private final T defaultValue;
        /** Reads the text written in the file; null when it is not a valid value. */
        private final Function<String, T> parser;
        private volatile T value;

        ConfigValue(String path, T defaultValue, Function<String, T> parser) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.parser = parser;
            this.value = defaultValue;
        }

        @Override
        public T get() { return value; }

        public void set(T value) { this.value = value; }

        void load(String text) {
            T read = null;
            try {
                read = text == null ? null : parser.apply(text.trim());
            } catch (RuntimeException notAValue) {
                // keeps the default
            }
            value = read == null ? defaultValue : read;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, t -> t.equals("true") ? Boolean.TRUE : t.equals("false") ? Boolean.FALSE : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, t -> {
                int v = Integer.parseInt(t);
                // An out-of-range number falls back to the default here, whereas NeoForge's spec
                // clamps it to the nearer bound, so 150 in 0..100 reads 100 there.
                return v < min || v > max ? null : v;
            });
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue, t -> {
                double v = Double.parseDouble(t);
                // Out-of-range doubles likewise take the default here rather than being clamped.
                return v < min || v > max ? null : v;
            });
        }

        public double getAsDouble() { return get(); }
    }
}
