// Stand-in for DataFixerUpper's Codec: turns a value into a format's data and back.
package com.mojang.serialization;

import java.util.Optional;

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
            // The library's range codec checks the bounds when writing as well as reading; this
            // one writes any value.
            return DataResult.success(ops.createNumeric(input));
        }
    };

    /** A float within the bounds, from any number of the format. */
    static Codec<Float> floatRange(float min, float max) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<Float, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Number> read = ops.getNumberValue(input);
                if (read.result().isEmpty()) {
                    return read.map(n -> Pair.of(0F, input));
                }
                float value = read.result().get().floatValue();
                return value >= min && value <= max ? DataResult.success(Pair.of(value, ops.empty()))
                        : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]");
            }

            @Override
            public <T> DataResult<T> encode(Float input, DynamicOps<T> ops, T prefix) {
                return DataResult.success(ops.createNumeric(input));
            }
        };
    }

    /** An int within the bounds. */
    static Codec<Integer> intRange(int min, int max) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<Integer, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<Integer, T>> read = INT.decode(ops, input);
                int value = read.result().map(Pair::getFirst).orElse(min);
                return value >= min && value <= max ? read : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]");
            }

            @Override
            public <T> DataResult<T> encode(Integer input, DynamicOps<T> ops, T prefix) {
                // No range check on write here, unlike the library.
                return INT.encode(input, ops, prefix);
            }
        };
    }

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

    /** This codec as the entry {@code name} of a map, empty when the map has no such entry. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        MapCodec<A> field = fieldOf(name);
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, T input) {
                return ops.get(input, name).result().isPresent() ? field.decode(ops, input).map(Optional::of) : DataResult.success(Optional.empty());
            }

            @Override
            public <T> DataResult<T> encode(Optional<A> input, DynamicOps<T> ops, T prefix) {
                return input.isPresent() ? field.encode(input.get(), ops, prefix) : DataResult.success(prefix);
            }
        };
    }

    /** This codec as the entry {@code name} of a map, {@code fallback} when the map has no such entry. */
    default MapCodec<A> optionalFieldOf(String name, A fallback) {
        MapCodec<Optional<A>> field = optionalFieldOf(name);
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, T input) { return field.decode(ops, input).map(value -> value.orElse(fallback)); }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return field.encode(Optional.of(input), ops, prefix); }
        };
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
