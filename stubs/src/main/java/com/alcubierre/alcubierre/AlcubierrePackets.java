// Stand-in for Alcubierre Drives' AlcubierrePackets: the warp sound and warp-denied packets to a player's client.
package com.alcubierre.alcubierre;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class AlcubierrePackets {
    /** What each player's client received, in order: "warp_sound" or "warp_denied". */
    public static final Map<UUID, List<String>> RECEIVED = new ConcurrentHashMap<>();

    public static void sendWarpSound(ServerPlayer player) { receive(player, "warp_sound"); }

    public static void sendWarpDenied(ServerPlayer player) { receive(player, "warp_denied"); }

    private static void receive(ServerPlayer player, String packet) {
        RECEIVED.computeIfAbsent(player.getUUID(), id -> new ArrayList<>()).add(packet);
    }
}
