/*
 * Keeps a per-level store of ship snapshots in step with Sable's sub-levels and streams them to
 * players who have the mod's channel. On each server level tick it hooks the container's removal
 * observer once, walks every live sub-level, builds at most one snapshot, and bumps the pose
 * version of other stored ships that moved. Every fifth game tick, sync compares each player's
 * record of sent revisions and pose versions with the store and sends clear, full, pose or remove
 * payloads to close the gap. All bookkeeping lives in static maps shared by every level and is
 * wiped when the server stops.
 */
package com.pelrevel.sabledhships.server;

import com.pelrevel.sabledhships.SableDhShips;
import com.pelrevel.sabledhships.ShipPose;
import com.pelrevel.sabledhships.ShipSnapshot;
import com.pelrevel.sabledhships.net.LodNet;

import dev.ryanhcode.sable.SableConfig;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelObserver;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server tick orchestration: watch Sable's sub-level lifecycle, rebuild dirty ships' snapshots
 * at most one per tick, and stream pose and mesh updates to players near each ship over the
 * play-phase custom payloads.
 */
public final class ShipLodServer {
    /**
     * Ship ids waiting for a rebuild, filled by markDirty and rebuildAll; an id leaves when its
     * build runs or the ship is removed.
     */
    private static final Set<UUID> DIRTY = ConcurrentHashMap.newKeySet();
    /**
     * Game time of the last build attempt per ship, kept even when the build yields no snapshot,
     * so such a ship is retried only after being marked dirty again.
     */
    private static final Map<UUID, Long> LAST_BUILD = new HashMap<>();
    /**
     * Used as a set of levels that already carry the observer; weak keys let an unloaded level be
     * collected.
     */
    private static final Map<ServerLevel, Boolean> OBSERVED = new WeakHashMap<>();
    /**
     * What each player's client was last sent, keyed by player UUID and shared across levels.
     */
    private static final Map<UUID, PlayerSync> PLAYERS = new HashMap<>();

    private static final int SYNC_INTERVAL = 5;
    /**
     * Max FULL mesh payloads one player receives per sync tick, regardless of how many ships are
     * in range, so a player who walks into an area full of ships re-syncs gradually.
     */
    private static final int FULLS_PER_SYNC = 2;

    private ShipLodServer() {
    }

    public static void init() {
        NeoForge.EVENT_BUS.addListener(ShipLodServer::onLevelTick);
        NeoForge.EVENT_BUS.addListener(ShipLodServer::onServerTick);
        NeoForge.EVENT_BUS.addListener(ShipLodServer::onLogout);
        NeoForge.EVENT_BUS.addListener(ShipLodServer::onServerStopped);
    }

    /**
     * Only queues the id; the build waits for a later level tick, the rebuild delay and the
     * one-build-per-tick cap.
     */
    public static void markDirty(UUID id) {
        DIRTY.add(id);
    }

    /**
     * Once a second, couple Sable's sub-level tracking range to the LOD handover: the vanilla
     * view distance minus the handover margin, clamped to a floor of 48 blocks.
     */
    private static void onServerTick(ServerTickEvent.Post event) {
        // Runs only when the tick count is a multiple of 20.
        if (event.getServer().getTickCount() % 20 != 0) {
            return;
        }
        if (!SableDhShips.configLoaded()
                || !SableDhShips.ENABLED.get()
                || !SableDhShips.GOVERN_TRACKING_RANGE.get()) {
            return;
        }
        // With a view distance of 10 chunks and a margin of 32, desired is 160 - 32 = 128 blocks;
        // with 3 chunks it is 48 - 32 = 16, raised to the 48-block floor.
        double desired = Math.max(48.0,
                event.getServer().getPlayerList().getViewDistance() * 16.0 - SableDhShips.HANDOVER_MARGIN.get());
        double current = SableConfig.SUB_LEVEL_TRACKING_RANGE.getAsDouble();
        // Skips rewriting the config and logging when the value is already within half a block.
        if (Math.abs(current - desired) < 0.5) {
            return;
        }
        SableConfig.SUB_LEVEL_TRACKING_RANGE.set(desired);
        SableDhShips.LOGGER.info(
                "Sable sub_level_tracking_range {} -> {} blocks (view distance {} chunks); ships hand over to LODs there",
                current, desired, event.getServer().getPlayerList().getViewDistance());
    }

    private static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!SableDhShips.configLoaded() || !SableDhShips.ENABLED.get()) {
            return;
        }
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) {
            return;
        }
        // Registered before any building, so removals from this tick on reach the store.
        observe(level, container);
        ShipLodStore store = ShipLodStore.get(level);
        long gameTime = level.getGameTime();
        final int rebuildDelay = SableDhShips.REBUILD_DELAY_TICKS.get();
        // Caps builds at one per level tick; other ships that need a build keep their DIRTY entry
        // and wait for later ticks.
        boolean builtThisTick = false;
        for (SubLevel sub : container.getAllSubLevels()) {
            if (!(sub instanceof ServerSubLevel serverSub) || serverSub.isRemoved()) {
                continue;
            }
            UUID id = serverSub.getUniqueId();
            if (id == null) {
                continue;
            }
            ShipSnapshot existing = store.get(id);
            Long last = LAST_BUILD.get(id);
            // A new ship (no snapshot, no attempt) builds at once, ignoring the delay. A dirty
            // ship last built at tick 100 with a delay of 40 must wait until game time reaches
            // 140.
            boolean needsBuild = (existing == null && last == null)
                    || (DIRTY.contains(id) && (last == null || gameTime - last >= rebuildDelay));
            if (needsBuild && !builtThisTick) {
                builtThisTick = true;
                // Cleared and timestamped before building so that a null result still counts as an
                // attempt.
                DIRTY.remove(id);
                LAST_BUILD.put(id, gameTime);
                ShipSnapshot snapshot = ShipLodBuilder.build(serverSub, SableDhShips.MIN_BLOCKS.get());
                // A null build drops any old snapshot; the next sync then sends removals, since
                // the store no longer holds the id.
                if (snapshot == null) {
                    store.remove(id);
                    continue;
                }
                // A fresh snapshot starts at revision 1 and pose version 0; a rebuild carries both
                // counters forward, so every player's recorded revision goes stale and a full
                // resend follows.
                snapshot.revision = existing == null ? 1 : existing.revision + 1;
                snapshot.poseVersion = existing == null ? 0 : existing.poseVersion + 1;
                store.put(snapshot);
                continue;
            }
            // Ships not built this tick, including dirty ones still waiting, still have their pose
            // followed.
            if (existing != null) {
                ShipPose pose = ShipLodBuilder.poseOf(serverSub);
                // Movement within the thresholds passed to differs leaves the version unchanged,
                // so no pose payload goes out.
                if (pose.differs(existing.pose, 0.05, 0.002)) {
                    existing.pose = pose;
                    existing.poseVersion++;
                    // Marks the saved data so the new pose is persisted.
                    store.setDirty();
                }
            }
        }
        if (gameTime % SYNC_INTERVAL == 0) {
            sync(level, store);
        }
    }

    /** Hook the container's lifecycle so removed ships free their snapshots and others keep their last pose. */
    private static void observe(ServerLevel level, SubLevelContainer container) {
        if (OBSERVED.containsKey(level)) {
            return;
        }
        OBSERVED.put(level, Boolean.TRUE);
        container.addObserver(new SubLevelObserver() {
            @Override
            public void onSubLevelRemoved(SubLevel sub, SubLevelRemovalReason reason) {
                UUID id = sub.getUniqueId();
                if (id == null) {
                    return;
                }
                ShipLodStore store = ShipLodStore.get(level);
                // Only REMOVED discards the ship's state; any other reason keeps the snapshot so
                // the LOD stays and records the pose the ship had when it left.
                if (reason == SubLevelRemovalReason.REMOVED) {
                    store.remove(id);
                    DIRTY.remove(id);
                    LAST_BUILD.remove(id);
                } else if (sub instanceof ServerSubLevel serverSub) {
                    ShipSnapshot snapshot = store.get(id);
                    if (snapshot != null) {
                        snapshot.pose = ShipLodBuilder.poseOf(serverSub);
                        snapshot.poseVersion++;
                        store.setDirty();
                    }
                }
            }
        });
    }

    private static void sync(ServerLevel level, ShipLodStore store) {
        // The setting is in chunks; 32 chunks gives 512 blocks and rangeSq 262144, compared
        // against squared distance without a square root.
        double range = SableDhShips.SEND_RANGE_CHUNKS.get() * 16.0;
        double rangeSq = range * range;
        for (ServerPlayer player : level.players()) {
            if (!player.connection.hasChannel(LodNet.FullPayload.TYPE)) {
                // Client lacks the mod's channel; try again next sync tick.
                continue;
            }
            // A new record has a null dimension, so the check below sends a clear on first
            // contact.
            PlayerSync playerSync = PLAYERS.computeIfAbsent(player.getUUID(), uuid -> new PlayerSync());
            if (playerSync.dimension != level.dimension()) {
                // Dimension change (or first contact): wipe client-side meshes.
                playerSync.reset(level.dimension());
                send(player, new LodNet.ClearPayload());
            }
            // Budget is per player per sync; ships left over keep their stale or missing revision
            // and are picked up on later syncs.
            int fullBudget = FULLS_PER_SYNC;
            for (ShipSnapshot ship : store.all()) {
                double dx = ship.pose.px - player.getX();
                double dy = ship.pose.py - player.getY();
                double dz = ship.pose.pz - player.getZ();
                boolean inRange = dx * dx + dy * dy + dz * dz <= rangeSq;
                Integer sentRev = playerSync.revisions.get(ship.id);
                if (inRange) {
                    // No revision sent yet, or an older one: only a full payload brings the client
                    // current, and it also records the pose version it carried.
                    if (sentRev == null || sentRev != ship.revision) {
                        if (fullBudget-- > 0) {
                            send(player, new LodNet.FullPayload(ship));
                            playerSync.revisions.put(ship.id, ship.revision);
                            playerSync.poseVersions.put(ship.id, ship.poseVersion);
                        }
                    } else if (playerSync.poseVersions.getOrDefault(ship.id, -1) != ship.poseVersion) {
                        send(player, new LodNet.PosePayload(ship.id, ship.pose.copy()));
                        playerSync.poseVersions.put(ship.id, ship.poseVersion);
                    }
                } else if (sentRev != null) {
                    send(player, new LodNet.RemovePayload(ship.id));
                    playerSync.revisions.remove(ship.id);
                    playerSync.poseVersions.remove(ship.id);
                }
            }
            // Ships that are no longer in the store at all.
            Iterator<UUID> iterator = playerSync.revisions.keySet().iterator();
            while (iterator.hasNext()) {
                UUID id = iterator.next();
                if (store.get(id) == null) {
                    send(player, new LodNet.RemovePayload(id));
                    playerSync.poseVersions.remove(id);
                    iterator.remove();
                }
            }
        }
    }

    private static void send(ServerPlayer player, net.minecraft.network.protocol.common.custom.CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    /** Forces a full re-sync from scratch for every player. */
    static void resetPlayers() {
        PLAYERS.clear();
    }

    /** Marks every ship in the level for rebuild. */
    static void rebuildAll(ServerLevel level) {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) {
            return;
        }
        for (SubLevel sub : container.getAllSubLevels()) {
            if (sub.getUniqueId() != null) {
                DIRTY.add(sub.getUniqueId());
                LAST_BUILD.remove(sub.getUniqueId());
            }
        }
    }

    private static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // A reconnecting player starts from a clear, as on first contact.
        PLAYERS.remove(event.getEntity().getUUID());
    }

    /**
     * Static state would otherwise carry into the next server started in the same process.
     */
    private static void onServerStopped(ServerStoppedEvent event) {
        PLAYERS.clear();
        DIRTY.clear();
        LAST_BUILD.clear();
        OBSERVED.clear();
    }

    /**
     * One player's view: the dimension it was synced for and, per ship, the revision and pose
     * version it holds.
     */
    private static final class PlayerSync {
        ResourceKey<Level> dimension;
        final Map<UUID, Integer> revisions = new HashMap<>();
        final Map<UUID, Integer> poseVersions = new HashMap<>();

        void reset(ResourceKey<Level> dim) {
            this.dimension = dim;
            this.revisions.clear();
            this.poseVersions.clear();
        }
    }
}
