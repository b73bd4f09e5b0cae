// Stand-in for Minecraft's RegistryOps: a format's ops (each call handed on to them) that also know the world's registries.
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.HolderLookup;

public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;

    private RegistryOps(DynamicOps<T> delegate) {
        this.delegate = delegate;
    }

    /**
     * The registries are dropped, so no registry lookup reaches codecs, unlike Minecraft's
     * RegistryOps, which keeps them to resolve registry entries.
     */
    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider registries) {
        return new RegistryOps<>(delegate);
    }

    @Override
    public T empty() { return delegate.empty(); }

    @Override
    public T emptyMap() { return delegate.emptyMap(); }

    @Override
    public T createNumeric(Number value) { return delegate.createNumeric(value); }

    @Override
    public T createString(String value) { return delegate.createString(value); }

    @Override
    public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }

    @Override
    public DataResult<T> get(T input, String key) { return delegate.get(input, key); }

    @Override
    public DataResult<T> mergeToMap(T map, T key, T value) { return delegate.mergeToMap(map, key, value); }
}
