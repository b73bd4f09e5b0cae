// Stand-in for FTB Library's NameMap: the values an enum config may take, with their shown names.
package dev.ftb.mods.ftblibrary.config;

import java.util.function.Function;

import net.minecraft.network.chat.Component;

public final class NameMap<E> {
    public final E defaultValue;

    private NameMap(E defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Drops the values; FTB Library keeps them as the choices.
     */
    public static <E> Builder<E> of(E defaultValue, E[] values) {
        return new Builder<>(defaultValue);
    }

    /** Builds a name map. */
    public static final class Builder<E> {
        private final E defaultValue;

        private Builder(E defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<E> name(Function<E, Component> name) {
            return this;
        }

        public NameMap<E> create() { return new NameMap<>(defaultValue); }
    }
}
