package com.pelrevel.datarack.research;

import com.pelrevel.createresearch.points.ResearchPoints;
import com.pelrevel.createresearch.points.ResearchTeams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Batched research yield. Points accumulate per player and are deposited via
 * {@link ResearchPoints#deposit} once per team every 20 ticks, instead of on every tick.
 */
public final class ResearchBank {
    /** Yield not yet deposited, per player. */
    private static final Map<UUID, Long> PENDING = new HashMap<>();

    /** Queues {@code points} for {@code player}; ignores a null player or non-positive amounts. */
    public static void add(UUID player, long points) {
        // merge adds to any amount already queued, so repeated calls for the same player sum.
        if (player != null && points > 0) PENDING.merge(player, points, Long::sum);
    }

    /** Flushes every 20 ticks while anything is pending. */
    public static void onServerTick(ServerTickEvent.Post event) {
        // Flushes only on ticks that are multiples of 20, so a deposit waits at most 19 ticks.
        if (PENDING.isEmpty() || event.getServer().getTickCount() % 20 != 0) return;
        flush(event.getServer());
    }

    /** A last flush on shutdown; whatever still has no team is dropped. */
    public static void onServerStopping(ServerStoppingEvent event) {
        flush(event.getServer());
        // Entries still here after the last flush belong to players without a team and are
        // discarded.
        PENDING.clear();
    }

    /** Sums pending yield per team, deposits one amount per team and removes the credited entries. */
    private static void flush(MinecraftServer server) {
        Map<UUID, Long> teams = new HashMap<>();
        // The explicit iterator allows removing credited entries while walking the map.
        Iterator<Map.Entry<UUID, Long>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            // No team (yet) — the total stays pending until the player has one.
            Optional<UUID> team = ResearchTeams.teamId(entry.getKey());
            if (team.isEmpty()) continue;
            // Several players on one team are summed, so the team gets one deposit per flush.
            teams.merge(team.get(), entry.getValue(), Long::sum);
            it.remove();
        }
        // Deposits happen after the walk, so no entry is removed for a team that was never
        // credited.
        teams.forEach((team, total) -> ResearchPoints.deposit(server, team, total));
    }

    private ResearchBank() {}
}
