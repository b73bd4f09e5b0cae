// Stand-in for DataFixerUpper's Codec: turns a value into a format's data and back.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

public interface Codec<A> {
    /** An int, from any number of the format. */
    Codec<Integer> INT = new Codec<>() {
        @Override
        public <T> DataResult<Pair<Integer, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(n -> Pair.of(n.intValue(), ops.empty()));
        }

        @Override
        public <T> DataResult<T> encode(Integer input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createNumeric(input));
        }
    };

    /** Reads a value; the pair's second part is the input left over. */
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    /** Writes a value onto {@code prefix}. */
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    /** This codec as the entry {@code name} of a map. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, T input) {
                DataResult<T> value = ops.get(input, name);
                return value.result().isPresent() ? codec.parse(ops, value.result().get()) : DataResult.error(() -> "No key " + name + " in " + input);
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                DataResult<T> value = codec.encodeStart(ops, input);
                return value.result().isPresent() ? ops.mergeToMap(prefix, ops.createString(name), value.result().get()) : value;
            }
        };
    }
}
