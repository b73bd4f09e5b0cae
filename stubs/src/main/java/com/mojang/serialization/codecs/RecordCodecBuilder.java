// Stand-in for DataFixerUpper's RecordCodecBuilder: builds the codec of a record from codecs of its fields.
package com.mojang.serialization.codecs;

import java.util.function.BiFunction;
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
        /**
         * Only one, two and four fields can be grouped in this stub; DataFixerUpper's Instance has
         * group overloads for one to sixteen.
         */
        public <T1> Products.P1<Mu<O>, T1> group(App<Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2> Products.P2<Mu<O>, T1, T2> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3, T4> Products.P4<Mu<O>, T1, T2, T3, T4> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2, App<Mu<O>, T3> t3,
                App<Mu<O>, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }

        /** Reads nothing and writes nothing: the value is always {@code value}. */
        @Override
        public <A> App<Mu<O>, A> point(A value) {
            return new RecordCodecBuilder<O, A>() {
                @Override
                <T> DataResult<A> decode(DynamicOps<T> ops, T input) { return DataResult.success(value); }

                @Override
                <T> DataResult<T> encode(O object, DynamicOps<T> ops, T map) { return DataResult.success(map); }
            };
        }

        /** Reads the function and both fields (failing on the first that fails), and writes them in that order. */
        @Override
        public <A, B, R> App<Mu<O>, R> ap2(App<Mu<O>, BiFunction<A, B, R>> function, App<Mu<O>, A> a, App<Mu<O>, B> b) {
            RecordCodecBuilder<O, BiFunction<A, B, R>> f = unbox(function);
            RecordCodecBuilder<O, A> fa = unbox(a);
            RecordCodecBuilder<O, B> fb = unbox(b);
            return new RecordCodecBuilder<O, R>() {
                @Override
                <T> DataResult<R> decode(DynamicOps<T> ops, T input) {
                    DataResult<BiFunction<A, B, R>> rf = f.decode(ops, input);
                    DataResult<A> ra = fa.decode(ops, input);
                    DataResult<B> rb = fb.decode(ops, input);
                    // Decoding stops at the first failing part here, giving only its message;
                    // DataFixerUpper's builder joins the messages of all failing fields.
                    if (rf.error().isPresent()) {
                        return rf.map(x -> null);
                    }
                    if (ra.error().isPresent()) {
                        return ra.map(x -> null);
                    }
                    return rb.map(y -> rf.result().get().apply(ra.result().get(), y));
                }

                @Override
                <T> DataResult<T> encode(O object, DynamicOps<T> ops, T map) {
                    DataResult<T> written = f.encode(object, ops, map);
                    if (written.result().isPresent()) {
                        written = fa.encode(object, ops, written.result().get());
                    }
                    return written.result().isPresent() ? fb.encode(object, ops, written.result().get()) : written;
                }
            };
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
