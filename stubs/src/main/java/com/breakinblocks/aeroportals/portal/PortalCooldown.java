// Stand-in for AeroPortals' PortalCooldown: a ship that came through a portal waits before it goes again.
package com.breakinblocks.aeroportals.portal;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PortalCooldown {
    /** Five seconds of server ticks. */
    public static final int TICKS = 100;
    private static final Map<UUID, Integer> UNTIL = new ConcurrentHashMap<>();

    /** The ship arrived at server tick {@code tick}. */
    public static void start(UUID ship, int tick) { UNTIL.put(ship, tick + TICKS); }

    public static boolean isOnCooldown(UUID ship, int tick) {
        Integer until = UNTIL.get(ship);
        return until != null && tick < until;
    }
}
