// Stand-in for DataFixerUpper's MapCodec: reads and writes a value as entries of a map.
package com.mojang.serialization;

import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

public abstract class MapCodec<A> {
    /** Reads the value from the map {@code input}. */
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, T input);

    /** Writes the value into the map {@code prefix}. */
    public abstract <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    /** This codec as one field of the record {@code O}, read from it with {@code getter}. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}
