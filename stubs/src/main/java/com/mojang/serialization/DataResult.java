// Stand-in for DataFixerUpper's DataResult: a codec's result, a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {
    static <R> DataResult<R> success(R result) {
        return new Success<>(result);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message);
    }

    Optional<R> result();

    Optional<Error<R>> error();

    <T> DataResult<T> map(Function<? super R, ? extends T> function);

    record Success<R>(R value) implements DataResult<R> {
        @Override
        public Optional<R> result() { return Optional.of(value); }

        @Override
        public Optional<Error<R>> error() { return Optional.empty(); }

        @Override
        public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
            return new Success<>(function.apply(value));
        }
    }

    /**
     * Carries no partial result or lifecycle, unlike DataFixerUpper's Error, so a failed decode
     * gives no value back.
     */
    record Error<R>(Supplier<String> messageSupplier) implements DataResult<R> {
        public String message() { return messageSupplier.get(); }

        @Override
        public Optional<R> result() { return Optional.empty(); }

        @Override
        public Optional<Error<R>> error() { return Optional.of(this); }

        @Override
        public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
            return new Error<>(messageSupplier);
        }
    }
}
