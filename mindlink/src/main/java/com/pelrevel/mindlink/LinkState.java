package com.pelrevel.mindlink;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

// Who is currently linked. The server keeps the set and each link's break time, the client
// only knows whether its own player is linked plus that player's break time.
public final class LinkState {

    /**
     * Concurrent sets because links may be read and changed from different threads.
     */
    static final Set<UUID> SERVER_LINKED = ConcurrentHashMap.newKeySet();
    private static final ConcurrentHashMap<UUID, Float> SERVER_BREAK_TICKS = new ConcurrentHashMap<>();
    private static volatile UUID clientPlayer;
    // Same as the default breakTicks config value.
    private static volatile float clientBreakTicks = 10f;

    public static boolean isLinked(Player player) {
        if (player.level().isClientSide()) {
            UUID id = clientPlayer;
            // The client only tracks its own player, so any other player reads as not linked.
            return id != null && id.equals(player.getUUID());
        }
        return SERVER_LINKED.contains(player.getUUID());
    }

    // How long a block takes to mine for this linked player, in ticks, read from this side's own state.
    public static float breakTicks(Player player) {
        if (player.level().isClientSide()) return clientBreakTicks;
        // Players with no stored time read 10 ticks, the default config value.
        return SERVER_BREAK_TICKS.getOrDefault(player.getUUID(), 10f);
    }

    public static void setServer(UUID player, boolean linked, float breakTicks) {
        if (linked) {
            SERVER_LINKED.add(player);
            SERVER_BREAK_TICKS.put(player, breakTicks);
        } else {
            SERVER_LINKED.remove(player);
            SERVER_BREAK_TICKS.remove(player);
        }
    }

    // Client side: the locally linked player (null if none) and its break time.
    public static void setClient(UUID player, float breakTicks) {
        clientPlayer = player;
        clientBreakTicks = breakTicks;
    }

    private LinkState() {}
}
