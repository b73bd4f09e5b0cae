// Stand-in for Minecraft's RegistryAccess: the registries of a world, by key.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.DynamicOps;

import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

    public RegistryAccess(MappedRegistry<?>... registries) {
        for (MappedRegistry<?> registry : registries) {
            this.registries.put(registry.key(), registry);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return (HolderLookup.RegistryLookup<T>) registryOrThrow(key);
    }

    /** The format's ops, knowing these registries. */
    public <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) {
        return RegistryOps.create(ops, this);
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return (Registry<E>) registry;
    }
}
