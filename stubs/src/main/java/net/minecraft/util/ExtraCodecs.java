// Stand-in for Minecraft's ExtraCodecs: only the members this project calls.
package net.minecraft.util;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class ExtraCodecs {
    public static final Codec<Integer> NON_NEGATIVE_INT = new Codec<>() {
        @Override
        public <T> DataResult<Pair<Integer, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<Pair<Integer, T>> read = Codec.INT.decode(ops, input);
            if (read.result().isPresent() && read.result().get().getFirst() < 0) {
                return DataResult.error(() -> "Value must be non-negative: " + read.result().get().getFirst());
            }
            return read;
        }

        @Override
        public <T> DataResult<T> encode(Integer input, DynamicOps<T> ops, T prefix) {
            return input < 0 ? DataResult.error(() -> "Value must be non-negative: " + input) : Codec.INT.encode(input, ops, prefix);
        }
    };

    private ExtraCodecs() {
    }
}
