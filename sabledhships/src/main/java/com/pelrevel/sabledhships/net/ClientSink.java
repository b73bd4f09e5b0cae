/*
 * Forwards decoded LOD payloads to whichever Handler has been stored in the volatile handler
 * field. While no handler is installed, each of the four forwarders drops its call without effect.
 */
package com.pelrevel.sabledhships.net;

import com.pelrevel.sabledhships.ShipPose;
import com.pelrevel.sabledhships.ShipSnapshot;

import java.util.UUID;

/** Bridge between the payload receivers and the client-side handler, if one is installed. */
public final class ClientSink {

    public interface Handler {
        void full(ShipSnapshot snapshot);
        void pose(UUID id, ShipPose pose);
        void remove(UUID id);
        void clear();
    }

    public static volatile Handler handler;

    /**
     * Each forwarder reads the field once into a local, so a handler cleared between the null
     * check and the call cannot cause a null dereference.
     */
    static void full(ShipSnapshot s) { Handler h = handler; if (h != null) h.full(s); }
    static void pose(UUID id, ShipPose p) { Handler h = handler; if (h != null) h.pose(id, p); }
    static void remove(UUID id) { Handler h = handler; if (h != null) h.remove(id); }
    static void clear() { Handler h = handler; if (h != null) h.clear(); }

    private ClientSink() {}
}
