// Stand-in for DataFixerUpper's RecordCodecBuilder: builds the codec of a record from codecs of its fields.
package com.mojang.serialization.codecs;

import java.util.function.Function;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

/** Reads {@code F} from the fields of a map, and writes the fields of an {@code O} into one. */
public abstract class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public static final class Mu<O> implements K1 {
    }

    abstract <T> DataResult<F> decode(DynamicOps<T> ops, T input);

    abstract <T> DataResult<T> encode(O object, DynamicOps<T> ops, T map);

    static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    /** One field: {@code codec} over the value {@code getter} takes from the record. */
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>() {
            @Override
            <T> DataResult<F> decode(DynamicOps<T> ops, T input) { return codec.decode(ops, input); }

            @Override
            <T> DataResult<T> encode(O object, DynamicOps<T> ops, T map) { return codec.encode(getter.apply(object), ops, map); }
        };
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = unbox(builder.apply(new Instance<>()));
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<O, T>> decode(DynamicOps<T> ops, T input) {
                return record.decode(ops, input).map(value -> Pair.of(value, input));
            }

            @Override
            public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T prefix) {
                return record.encode(input, ops, prefix.equals(ops.empty()) ? ops.emptyMap() : prefix);
            }
        };
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Instance<O>> {
        public <T1> Products.P1<Mu<O>, T1> group(App<Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        @Override
        public <A, R> App<Mu<O>, R> map(Function<? super A, ? extends R> function, App<Mu<O>, A> value) {
            RecordCodecBuilder<O, A> fields = unbox(value);
            return new RecordCodecBuilder<O, R>() {
                @Override
                <T> DataResult<R> decode(DynamicOps<T> ops, T input) { return fields.decode(ops, input).map(function); }

                @Override
                <T> DataResult<T> encode(O object, DynamicOps<T> ops, T map) { return fields.encode(object, ops, map); }
            };
        }
    }
}
