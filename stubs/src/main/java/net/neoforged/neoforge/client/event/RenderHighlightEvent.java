// Stand-in for NeoForge's RenderHighlightEvent: posted before the outline of the looked-at block is drawn.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderHighlightEvent extends Event {
    /** The outline of a block. */
    public static class Block extends RenderHighlightEvent implements ICancellableEvent {
    }
}
