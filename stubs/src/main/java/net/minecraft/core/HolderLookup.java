// Stand-in for Minecraft's HolderLookup: the registries' entries, as saved data is read with them.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> extends HolderGetter<T> {
    /** One registry's entries. */
    interface RegistryLookup<T> extends HolderLookup<T> {
    }

    /** Every registry of a world. */
    interface Provider {
        <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key);
    }
}
