// Stand-in for NeoForge's IEventBus: only the members this project calls.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers a listener for the event type its parameter names. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Registers a listener that runs in the given priority's turn. */
    <T extends Event> void addListener(EventPriority priority, Consumer<T> listener);

    /** Registers a listener for the given event type. */
    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    <T extends Event> T post(T event);
}
