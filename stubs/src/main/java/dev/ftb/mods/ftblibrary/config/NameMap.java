// Stand-in for FTB Library's NameMap: the values an enum config may take, with their shown names.
package dev.ftb.mods.ftblibrary.config;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public final class NameMap<E> {
    public final E defaultValue;
    public final List<E> values;
    private final Function<E, Component> name;

    private NameMap(E defaultValue, List<E> values, Function<E, Component> name) {
        this.defaultValue = defaultValue;
        this.values = values;
        this.name = name;
    }

    public static <E> Builder<E> of(E defaultValue, E[] values) {
        return new Builder<>(defaultValue, List.of(values));
    }

    public Component getDisplayName(E value) { return name.apply(value); }

    /** Builds a name map. */
    public static final class Builder<E> {
        private final E defaultValue;
        private final List<E> values;
        private Function<E, Component> name = v -> Component.literal(String.valueOf(v));

        private Builder(E defaultValue, List<E> values) {
            this.defaultValue = defaultValue;
            this.values = values;
        }

        public Builder<E> name(Function<E, Component> name) {
            this.name = name;
            return this;
        }

        public NameMap<E> create() { return new NameMap<>(defaultValue, values, name); }
    }
}
