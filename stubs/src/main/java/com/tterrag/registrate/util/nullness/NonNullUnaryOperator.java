// Stand-in for Registrate's NonNullUnaryOperator: a function from a value to one of its type.
package com.tterrag.registrate.util.nullness;

@FunctionalInterface
public interface NonNullUnaryOperator<T> extends NonNullFunction<T, T> {
}
