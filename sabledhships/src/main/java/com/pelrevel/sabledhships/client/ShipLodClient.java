package com.pelrevel.sabledhships.client;

import com.pelrevel.sabledhships.SableDhShips;
import com.pelrevel.sabledhships.ShipPose;
import com.pelrevel.sabledhships.ShipPoses;
import com.pelrevel.sabledhships.ShipSnapshot;
import com.pelrevel.sabledhships.net.ClientSink;
import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.enums.rendering.EDhApiBlockMaterial;
import com.seibel.distanthorizons.api.interfaces.render.IDhApiCustomRenderObjectFactory;
import com.seibel.distanthorizons.api.interfaces.render.IDhApiCustomRenderRegister;
import com.seibel.distanthorizons.api.interfaces.render.IDhApiRenderableBoxGroup;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiWorldProxy;
import com.seibel.distanthorizons.api.objects.math.DhApiVec3d;
import com.seibel.distanthorizons.api.objects.render.DhApiRenderableBox;

import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client side of the ship LOD: network snapshots in, Distant Horizons render groups out.
 *
 * <p>Each client tick decides per ship whether its mesh is stale (structure revision changed
 * or the ship rotated past the configured threshold) and, if so, meshes it on a background
 * worker. Finished boxes are handed to the ship's DH group, whose origin is moved toward the
 * latest pose through a {@code preRenderFunc}.
 */
public final class ShipLodClient {

    /** Id used for every ship group. */
    private static final String GROUP_ID = "sabledhships:ship";

    /**
     * Minimum ticks between re-meshes of a visible ship, which limits rebuilds while the ship is
     * turning.
     */
    private static final int MIN_REMESH_TICKS = 10;

    /** Minimum ticks between background re-meshes of a ship that is currently hidden. */
    private static final int PREMESH_TICKS = 40;

    /** Block distance from the camera past which a hidden ship pre-meshes. */
    private static final double PREMESH_DISTANCE = 48.0;

    /**
     * Per-ship client state. It is touched on the tick thread and inside follow() from DH's render
     * callback.
     */
    private static final class ClientShip {
        final UUID id;
        ShipSnapshot snap;
        short[] cells;
        /** Palette index to visual color index, 0 = empty. Resolved locally, see {@link BlockLodColors}. */
        int[] paletteToVisual;
        /** Visual index 0 = nothing; entries are deduplicated by color and material. */
        List<Color> visualColors;
        List<EDhApiBlockMaterial> visualMaterials;

        /** Latest known pose. */
        ShipPose target;
        /** Smoothed center actually drawn. */
        double cx, cy, cz;
        boolean placed;
        /** 0 = fresh; the first frame uses a full one-second step. */
        long lastFrameNanos;

        IDhApiRenderableBoxGroup group;
        /** Structure revision currently in the group's geometry. */
        int meshRevision = -1;

        /** Pose the displayed geometry was meshed at; drift beyond the threshold re-meshes. */
        ShipPose meshPose;

        CompletableFuture<List<LodMesher.Box>> job;
        /**
         * The revision and pose captured when the job started; they become meshRevision and
         * meshPose only once its result is applied.
         */
        int jobRevision;
        ShipPose jobPose;
        /**
         * Starts far in the past so the first tick's elapsed-time checks pass without overflowing
         * the subtraction from tickCount.
         */
        long lastMeshTick = Long.MIN_VALUE / 2;
        /** Visibility last tick; false-to-true transitions snap the smoothing. */
        boolean wasVisible;

        ClientShip(UUID id) {
            this.id = id;
        }
    }

    private static final Map<UUID, ClientShip> SHIPS = new HashMap<>();
    private static IDhApiCustomRenderRegister register;
    private static long tickCount;

    public static void init() {
        ClientSink.handler = new ClientSink.Handler() {
            @Override
            public void full(ShipSnapshot snapshot) {
                onFull(snapshot);
            }

            @Override
            public void pose(UUID shipId, ShipPose pose) {
                ClientShip ship = SHIPS.get(shipId);
                if (ship != null) ship.target = pose;
            }

            @Override
            public void remove(UUID shipId) {
                ClientShip ship = SHIPS.remove(shipId);
                if (ship != null) dispose(ship);
            }

            @Override
            public void clear() {
                clearAll();
            }
        };
        NeoForge.EVENT_BUS.addListener(ShipLodClient::onTick);
        // Forget all ships and cached block colors when leaving a server.
        NeoForge.EVENT_BUS.addListener((final ClientPlayerNetworkEvent.LoggingOut out) -> {
            clearAll();
            BlockLodColors.clearCache();
        });
    }

    // ---- snapshots ----------------------------------------------------------------

    private static void onFull(ShipSnapshot snap) {
        ClientShip ship = SHIPS.computeIfAbsent(snap.id, ClientShip::new);
        ship.snap = snap;
        ship.cells = ShipSnapshot.decode(snap.cells, snap.cellCount());
        // The palette may have changed, so the visual mapping is rebuilt lazily on the tick thread
        // before any mesh starts.
        ship.paletteToVisual = null; // re-resolve next tick
        ship.target = snap.pose;
    }

    private static void clearAll() {
        for (ClientShip ship : SHIPS.values()) dispose(ship);
        SHIPS.clear();
    }

    private static void dispose(ClientShip ship) {
        // Removing the group can fail if DH has already torn down its world; local state is
        // cleared regardless.
        if (ship.group != null && register != null) {
            try {
                register.remove(ship.group.getId());
            } catch (final RuntimeException ignored) {
                // ignored
            }
        }
        ship.group = null;
        // cancel(false) leaves a running mesh to finish, but its result is discarded because the
        // job reference is dropped here.
        if (ship.job != null) ship.job.cancel(false);
        ship.job = null;
    }

    // ---- per-tick work ------------------------------------------------------------

    private static void onTick(ClientTickEvent.Post event) {
        tickCount++;
        // With no ships there is nothing to update, but tickCount still advances so re-mesh
        // spacing stays correct.
        if (SHIPS.isEmpty()) return;
        boolean renderingDisabled = SableDhShips.configLoaded() && !SableDhShips.RENDER.get();
        IDhApiCustomRenderRegister register = currentRegister();
        IDhApiCustomRenderObjectFactory factory = DhApi.Delayed.customRenderObjectFactory;
        if (register == null || factory == null) return;
        // Groups belong to the register that created them. When DH hands out a new register, for
        // example after a world change, the old groups are dropped and every ship is marked stale.
        if (register != ShipLodClient.register) {
            // The groups belonged to the previous register: force every ship to re-mesh.
            for (ClientShip s : SHIPS.values()) {
                s.group = null;
                s.meshRevision = -1;
            }
            ShipLodClient.register = register;
        }

        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // A ship loaded as a live Sable sub-level is drawn by the game itself, so its LOD is hidden.
        ClientSubLevelContainer container = level == null ? null : SubLevelContainer.getContainer(level);
        // Falls back to 3 degrees when the config is not yet loaded.
        double remeshAngle = Math.toRadians(SableDhShips.configLoaded()
            ? SableDhShips.REMESH_DEGREES.get() : 3.0);
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        for (ClientShip ship : SHIPS.values()) {
            if (ship.snap == null || ship.target == null) continue;
            if (ship.paletteToVisual == null) resolveColors(ship);
            SubLevel live = container == null ? null : container.getSubLevel(ship.id);
            boolean hiddenByRenderer = live != null;
            // While the live sub-level exists, its pose is more current than network packets, so
            // it overrides the target.
            if (live != null) ship.target = ShipPoses.of(live.logicalPose());
            boolean shipVisible = !renderingDisabled && !hiddenByRenderer;

            // Results are taken only on the tick thread. A job that was cancelled or failed
            // yields an empty list.
            if (ship.job != null && ship.job.isDone()) {
                List<LodMesher.Box> boxes = ship.job.exceptionally(e -> List.of()).getNow(List.of());
                ship.job = null;
                apply(ship, boxes, factory);
            }
            // Re-mesh on structure change, or once the ship has rotated past the threshold
            // since the pose it was last meshed at.
            boolean stale = ship.meshRevision != ship.snap.revision
                || ship.meshPose == null
                || ship.target.angleBetween(ship.meshPose) > remeshAngle;
            if (stale && ship.job == null) {
                // Visible ships re-mesh at most once every MIN_REMESH_TICKS. Hidden ships pre-mesh
                // less often, and only when far from the camera, so their LOD is ready when the
                // live sub-level unloads.
                if (shipVisible && (tickCount - ship.lastMeshTick) >= MIN_REMESH_TICKS) {
                    startMesh(ship);
                } else if (!shipVisible && !renderingDisabled
                    && (tickCount - ship.lastMeshTick) >= PREMESH_TICKS
                    && cam.distanceToSqr(ship.target.px, ship.target.py, ship.target.pz)
                        > PREMESH_DISTANCE * PREMESH_DISTANCE) {
                    startMesh(ship);
                }
            }
            // The smoothed center may be stale after the ship was hidden; snapping avoids an
            // ease-in from the old place.
            if (shipVisible && !ship.wasVisible) snapToTarget(ship);
            ship.wasVisible = shipVisible;
            // Hidden ships keep their group, but it is deactivated.
            if (ship.group != null) ship.group.setActive(shipVisible);
        }
    }

    /** Snap the smoothed center to the latest target when a ship becomes visible. */
    private static void snapToTarget(ClientShip ship) {
        ship.cx = ship.target.px;
        ship.cy = ship.target.py;
        ship.cz = ship.target.pz;
        ship.placed = true;
        ship.lastFrameNanos = 0L;
        if (ship.group != null) {
            ship.group.setOriginBlockPos(new DhApiVec3d(ship.cx, ship.cy, ship.cz));
        }
    }

    /** Null when DH's world proxy is unavailable, no world is loaded, or there is no level. */
    private static IDhApiCustomRenderRegister currentRegister() {
        try {
            IDhApiWorldProxy worldProxy = DhApi.Delayed.worldProxy;
            if (worldProxy == null || !worldProxy.worldLoaded()) return null;
            IDhApiLevelWrapper level = worldProxy.getSinglePlayerLevel();
            return level == null ? null : level.getRenderRegister();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void resolveColors(ClientShip ship) {
        BlockState[] palette = ship.snap.palette;
        // One slot longer than the palette: index i + 1 holds palette entry i, and slot 0 stays 0
        // so cell value 0 maps to empty.
        int[] mapping = new int[palette.length + 1];
        List<Color> colors = new ArrayList<>();
        List<EDhApiBlockMaterial> materials = new ArrayList<>();
        Map<Long, Integer> dedup = new HashMap<>();
        // The null placeholders keep visual index 0 reserved for "nothing", so real colors start
        // at 1.
        colors.add(null);
        materials.add(null);
        for (int i = 0; i < palette.length; i++) {
            BlockState state = palette[i];
            int rgb = state == null ? 0 : BlockLodColors.color(state);
            if (rgb == 0) continue; // color 0 means nothing to draw, so the entry keeps visual 0
            EDhApiBlockMaterial material = BlockLodColors.material(state);
            // The key packs the color into the upper bits and the material ordinal into the low 8
            // bits. Alpha bits shifted past bit 31 stay in the long, so identical colors with
            // identical materials share one visual index.
            long key = ((long) rgb << 8) | material.ordinal();
            Integer visual = dedup.get(key);
            if (visual == null) {
                visual = colors.size();
                colors.add(new Color(rgb, true));
                materials.add(material);
                dedup.put(key, visual);
            }
            mapping[i + 1] = visual;
        }
        ship.paletteToVisual = mapping;
        ship.visualColors = colors;
        ship.visualMaterials = materials;
    }

    private static void startMesh(ClientShip ship) {
        ShipSnapshot snap = ship.snap;
        // Copied so later pose packets changing target cannot affect the background mesher or the
        // recorded meshPose.
        ShipPose pose = ship.target.copy();
        LodMesher.Input input = new LodMesher.Input(
            snap.sizeX, snap.sizeY, snap.sizeZ, snap.res, snap.minX, snap.minY, snap.minZ,
            ship.cells, ship.paletteToVisual, pose);
        ship.jobRevision = snap.revision;
        ship.jobPose = pose;
        ship.lastMeshTick = tickCount;
        // Reads cells and paletteToVisual as they are at this point. onFull replaces these arrays
        // rather than mutating them, so a running job keeps a consistent set.
        ship.job = CompletableFuture.supplyAsync(() -> LodMesher.mesh(input), Util.backgroundExecutor());
    }

    /**
     * Adopts the finished job's revision and pose even when every box was dropped, so an all-empty
     * result is not re-meshed until the structure changes or the ship turns again.
     */
    private static void apply(ClientShip ship, List<LodMesher.Box> boxes, IDhApiCustomRenderObjectFactory factory) {
        List<DhApiRenderableBox> dhBoxes = new ArrayList<>(boxes.size());
        for (LodMesher.Box b : boxes) {
            // Visual 0 means empty, and an index past the current color list can come from a job
            // started before the palette was re-resolved; both are skipped rather than drawn.
            if (b.visual() <= 0 || b.visual() >= ship.visualColors.size()) continue;
            dhBoxes.add(new DhApiRenderableBox(
                new DhApiVec3d(b.x0(), b.y0(), b.z0()),
                new DhApiVec3d(b.x1(), b.y1(), b.z1()),
                ship.visualColors.get(b.visual()),
                ship.visualMaterials.get(b.visual())));
        }
        ship.meshRevision = ship.jobRevision;
        ship.meshPose = ship.jobPose;
        if (dhBoxes.isEmpty()) {
            // An empty mesh keeps the group alive but with no boxes, so later non-empty meshes can
            // reuse it.
            if (ship.group != null) {
                ship.group.clear();
                ship.group.triggerBoxChange();
            }
            return;
        }
        if (ship.group == null) {
            // Only the first group placement seeds the center; after a register change the
            // existing smoothed center is kept.
            if (!ship.placed) {
                ship.cx = ship.target.px;
                ship.cy = ship.target.py;
                ship.cz = ship.target.pz;
                ship.placed = true;
            }
            try {
                IDhApiRenderableBoxGroup group = factory.createRelativePositionedGroup(
                    GROUP_ID,
                    new DhApiVec3d(ship.cx, ship.cy, ship.cz),
                    dhBoxes);
                group.setSkyLight(15);
                group.setBlockLight(0);
                // The group keeps a reference to the ship and reads the live target on every
                // frame, so pose packets move it without re-meshing.
                group.setPreRenderFunc(param -> follow(ship));
                register.add(group);
                ship.group = group;
            } catch (RuntimeException e) {
                // On failure ship.group stays null and the revision is dropped, so the next stale
                // check re-meshes and retries the add.
                ship.meshRevision = -1;
                SableDhShips.LOGGER.warn("Couldn't add the LOD for ship {} to Distant Horizons: {}", ship.id, e.toString());
            }
        } else {
            ship.group.clear();
            ship.group.addAll(dhBoxes);
            ship.group.triggerBoxChange();
        }
    }

    /**
     * Called before each render of the group: ease the smoothed center toward the latest
     * target, using the frame time clamped to one second. A large separation teleports instead.
     */
    private static void follow(ClientShip ship) {
        ShipPose target = ship.target;
        IDhApiRenderableBoxGroup group = ship.group;
        if (target == null || group == null) return;
        long now = System.nanoTime();
        // A zero timestamp marks a fresh start, so the first frame takes a full step (k about
        // 0.9997), which lands almost exactly on the target.
        double dt = ship.lastFrameNanos == 0L ? 1.0
            : Math.min(1.0, (now - ship.lastFrameNanos) / 1_000_000_000.0);
        ship.lastFrameNanos = now;
        double dx = target.px - ship.cx;
        double dy = target.py - ship.cy;
        double dz = target.pz - ship.cz;
        // More than 64 blocks apart is treated as a teleport, so the ship jumps there instead of
        // visibly sliding across the gap.
        if (dx * dx + dy * dy + dz * dz > 64.0 * 64.0) {
            ship.cx = target.px;
            ship.cy = target.py;
            ship.cz = target.pz;
        } else {
            // Exponential easing that does not depend on frame rate: with dt = 0.25 s, k = 1 -
            // e^-2, about 0.86, so roughly 86% of the gap closes.
            double k = 1.0 - Math.exp(-dt * 8.0); // ~85% closed in a quarter second
            ship.cx += dx * k;
            ship.cy += dy * k;
            ship.cz += dz * k;
        }
        group.setOriginBlockPos(new DhApiVec3d(ship.cx, ship.cy, ship.cz));
    }

    private ShipLodClient() {}
}
