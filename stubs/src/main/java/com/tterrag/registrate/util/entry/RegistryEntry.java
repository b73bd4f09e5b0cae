// Stand-in for Registrate's RegistryEntry: a registered entry, available once registration has run.
package com.tterrag.registrate.util.entry;

import com.tterrag.registrate.util.nullness.NonNullSupplier;

import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.registries.DeferredHolder;

public class RegistryEntry<R, T extends R> implements NonNullSupplier<T> {
    private final DeferredHolder<R, T> holder;

    public RegistryEntry(DeferredHolder<R, T> holder) {
        this.holder = holder;
    }

    @Override
    public T get() { return holder.get(); }

    public ResourceKey<R> getKey() { return holder.getKey(); }
}
