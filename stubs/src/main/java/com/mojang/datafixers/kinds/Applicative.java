// Stand-in for DataFixerUpper's Applicative: maps values within the context F.
package com.mojang.datafixers.kinds;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface Applicative<F extends K1, Mu> {
    <A, R> App<F, R> map(Function<? super A, ? extends R> function, App<F, A> value);

    /** The value itself, in the context. */
    <A> App<F, A> point(A value);

    /** The function applied to the two values, in the context. */
    <A, B, R> App<F, R> ap2(App<F, BiFunction<A, B, R>> function, App<F, A> a, App<F, B> b);
}
