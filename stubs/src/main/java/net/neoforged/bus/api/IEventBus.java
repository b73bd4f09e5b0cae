// Stand-in for NeoForge's IEventBus: only the members this project calls.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers a listener for the event type its parameter names. */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> T post(T event);
}
