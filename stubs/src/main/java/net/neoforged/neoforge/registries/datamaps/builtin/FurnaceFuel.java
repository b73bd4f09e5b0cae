// Stand-in for NeoForge's FurnaceFuel: how long an item burns in a furnace.
package net.neoforged.neoforge.registries.datamaps.builtin;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public record FurnaceFuel(int burnTime) {
    /** {@code {"burn_time": ticks}}. */
    public static final Codec<FurnaceFuel> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<FurnaceFuel, T>> decode(DynamicOps<T> ops, T input) {
            // Only a Gson JsonObject decodes, whatever the ops; NeoForge's codec reads any
            // DynamicOps.
            if (input instanceof JsonObject json && json.get("burn_time") != null && json.get("burn_time").isJsonPrimitive()) {
                return DataResult.success(Pair.of(new FurnaceFuel(json.get("burn_time").getAsInt()), ops.empty()));
            }
            return DataResult.error(() -> "No burn_time in " + input);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encode(FurnaceFuel fuel, DynamicOps<T> ops, T prefix) {
            // Ignores ops and prefix, unlike NeoForge.
            JsonObject json = new JsonObject();
            json.addProperty("burn_time", fuel.burnTime());
            return DataResult.success((T) json);
        }
    };
}
