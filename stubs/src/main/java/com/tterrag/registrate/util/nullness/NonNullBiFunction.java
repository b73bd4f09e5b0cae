// Stand-in for Registrate's NonNullBiFunction: a two-argument function that never gives null.
package com.tterrag.registrate.util.nullness;

import java.util.function.BiFunction;

@FunctionalInterface
public interface NonNullBiFunction<T, U, R> extends BiFunction<T, U, R> {
}
