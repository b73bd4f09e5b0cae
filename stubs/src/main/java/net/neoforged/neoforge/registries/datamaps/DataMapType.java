// Stand-in for NeoForge's DataMapType: a table of values for a registry's entries, filled from data packs.
package net.neoforged.neoforge.registries.datamaps;

import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DataMapType<R, T> {
    private final ResourceKey<Registry<R>> registryKey;
    private final ResourceLocation id;
    private final Codec<T> codec;
    private volatile Map<ResourceKey<R>, T> values = Map.of();

    private DataMapType(ResourceKey<Registry<R>> registryKey, ResourceLocation id, Codec<T> codec) {
        this.registryKey = registryKey;
        this.id = id;
        this.codec = codec;
    }

    public static <T, R> Builder<T, R> builder(ResourceLocation id, ResourceKey<Registry<R>> registry, Codec<T> codec) {
        return new Builder<>(registry, id, codec);
    }

    public ResourceKey<Registry<R>> registryKey() { return registryKey; }
    public ResourceLocation id() { return id; }
    public Codec<T> codec() { return codec; }

    /** The values the loaded data packs give, by entry; {@link DataMapLoader} sets them as the server starts. */
    public Map<ResourceKey<R>, T> values() { return values; }

    void setValues(Map<ResourceKey<R>, T> values) { this.values = values; }

    public static final class Builder<T, R> {
        private final ResourceKey<Registry<R>> registryKey;
        private final ResourceLocation id;
        private final Codec<T> codec;

        private Builder(ResourceKey<Registry<R>> registryKey, ResourceLocation id, Codec<T> codec) {
            this.registryKey = registryKey;
            this.id = id;
            this.codec = codec;
        }

        /** Sent to clients with {@code networkCodec}; a client without the map is refused when {@code mandatory}. */
        public Builder<T, R> synced(Codec<T> networkCodec, boolean mandatory) {
            return this;
        }

        public DataMapType<R, T> build() {
            return new DataMapType<>(registryKey, id, codec);
        }
    }
}
