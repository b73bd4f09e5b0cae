// Stand-in for NeoForge's Compostable: the chance an item raises a composter's level.
package net.neoforged.neoforge.registries.datamaps.builtin;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public record Compostable(float chance) {
    /** {@code {"chance": 0..1}}. */
    public static final Codec<Compostable> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<Compostable, T>> decode(DynamicOps<T> ops, T input) {
            // Only a Gson JsonObject decodes, whatever the ops; NeoForge's codec reads any
            // DynamicOps.
            if (input instanceof JsonObject json && json.get("chance") != null && json.get("chance").isJsonPrimitive()) {
                return DataResult.success(Pair.of(new Compostable(json.get("chance").getAsFloat()), ops.empty()));
            }
            return DataResult.error(() -> "No chance in " + input);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encode(Compostable compostable, DynamicOps<T> ops, T prefix) {
            // Ignores ops and prefix, unlike NeoForge.
            JsonObject json = new JsonObject();
            json.addProperty("chance", compostable.chance());
            return DataResult.success((T) json);
        }
    };
}
