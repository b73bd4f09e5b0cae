// Stand-in for Architectury's EventFactory: makes events.
package dev.architectury.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class EventFactory {
    /** An event whose invoker hands the value to every listener in turn. */
    public static <T> Event<Consumer<T>> createConsumerLoop() {
        List<Consumer<T>> listeners = new CopyOnWriteArrayList<>();
        return new Event<>() {
            @Override
            public Consumer<T> invoker() { return value -> listeners.forEach(listener -> listener.accept(value)); }

            @Override
            public void register(Consumer<T> listener) { listeners.add(listener); }
        };
    }
}
