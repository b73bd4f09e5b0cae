// Stand-in for Minecraft's Holder: only the members this project calls.
package net.minecraft.core;

import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public interface Holder<T> {
    T value();

    /** The tags the entry is in; none outside a registry. */
    default Stream<TagKey<T>> tags() { return Stream.empty(); }

    default boolean is(TagKey<T> tag) { return false; }

    /** NeoForge's data maps: this entry's value in {@code type}, or null when it has none. */
    default <A> A getData(DataMapType<T, A> type) {
        return this instanceof Reference<T> reference ? type.values().get(reference.key()) : null;
    }

    /** A registry entry: the value under its key. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private final MappedRegistry<T> owner;

        /** An entry of the registry {@code owner}, whose tags it is in. */
        public Reference(ResourceKey<T> key, T value, MappedRegistry<T> owner) {
            this.key = key;
            this.value = value;
            this.owner = owner;
        }

        @Override
        public Stream<TagKey<T>> tags() { return owner == null ? Stream.empty() : owner.getTagNames().filter(this::is); }

        @Override
        public boolean is(TagKey<T> tag) {
            // Checks the owner's current tag contents, where Minecraft checks tags bound to the
            // entry when the registry loads.
            if (owner != null) {
                for (Holder<T> holder : owner.getTagOrEmpty(tag)) {
                    if (holder == this) {
                        return true;
                    }
                }
            }
            return false;
        }

        public ResourceKey<T> key() { return key; }

        @Override
        public T value() { return value; }
    }
}
