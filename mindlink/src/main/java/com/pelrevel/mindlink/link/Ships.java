package com.pelrevel.mindlink.link;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.EntityMovementExtension;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;

import java.util.ArrayList;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

/**
 * Thin wrappers over Sable's sub-level API, plus a few box and vector helpers.
 */
public final class Ships {
    private Ships() {}

    /** The sub-level (if any) containing the given world position. */
    @Nullable
    public static SubLevel at(Level level, BlockPos pos) {
        return Sable.HELPER.getContaining(level, pos);
    }

    /** A sub-level by unique id, or null if it no longer exists. */
    @Nullable
    public static SubLevel byId(Level level, @Nullable UUID id) {
        if (id == null) return null;
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) return null;
        SubLevel sub = container.getSubLevel(id);
        // A removed sub-level can still be found by id, so it is treated as missing.
        return sub == null || sub.isRemoved() ? null : sub;
    }

    /** Current pose, or null for plain world space. */
    @Nullable
    public static Pose3dc pose(@Nullable SubLevel ship) {
        return ship == null ? null : ship.logicalPose();
    }

    /** Local (plot) space -> world space. */
    public static Vec3 toWorld(@Nullable Pose3dc pose, Vec3 local) {
        return pose == null ? local : pose.transformPosition(local);
    }

    /** World space -> local (plot) space. */
    public static Vec3 toLocal(@Nullable Pose3dc pose, Vec3 world) {
        return pose == null ? world : pose.transformPositionInverse(world);
    }

    /**
     * Box a ship's plot bounds occupy; falls back to the given block's box when
     * there is no ship or its plot has no bounds.
     */
    public static AABB hull(@Nullable SubLevel ship, BlockPos fallback) {
        if (ship == null) return new AABB(fallback);
        BoundingBox3ic bb = ship.getPlot().getBoundingBox();
        if (bb == null) return new AABB(fallback);
        // Plot bounds are inclusive block coordinates, so each max gets +1 to cover the far block:
        // a plot spanning x 0..15 becomes an AABB from 0 to 16.
        return new AABB(bb.minX(), bb.minY(), bb.minZ(), bb.maxX() + 1, bb.maxY() + 1, bb.maxZ() + 1);
    }

    /** Euclidean distance from a point to a box (0 inside). */
    public static double distance(AABB box, Vec3 point) {
        return point.distanceTo(nearest(box, point));
    }

    /**
     * Closest point on or in the box to the point, found per axis. A point inside the box comes
     * back unchanged, which gives distance 0.
     */
    public static Vec3 nearest(AABB box, Vec3 point) {
        return new Vec3(clamp(point.x, box.minX, box.maxX), clamp(point.y, box.minY, box.maxY),
                clamp(point.z, box.minZ, box.maxZ));
    }

    /**
     * Clamps a desired position to be within {@code maxDistance} of a box:
     * returns the point unchanged when inside reach, else slides it back along
     * the box-to-point axis to exactly {@code maxDistance}.
     */
    public static Vec3 clamp(AABB box, Vec3 point, double maxDistance) {
        Vec3 nearest = nearest(box, point);
        double d = point.distanceTo(nearest);
        if (d <= maxDistance) return point;
        // Scales the box-to-point offset by maxDistance / d. With a 10-block offset and a reach of
        // 4, the factor is 0.4, so the result lands 4 blocks out along the same direction. d is
        // above maxDistance here, so it is never zero.
        return nearest.add(point.subtract(nearest).scale(maxDistance / d));
    }

    private static double clamp(double v, double min, double max) {
        // Clamps to min first and then to max; on an inverted range (min > max) the result is max.
        return v < min ? min : Math.min(v, max);
    }

    /**
     * Yaw (degrees, standard Minecraft convention) of a horizontal direction
     * (dx, dz) after rotating it by the ship orientation of {@code pose}
     * (0 = +Z, 90 = -X). Without a pose the direction is used as is.
     */
    public static float yawOf(@Nullable Pose3dc pose, double dx, double dz) {
        Vector3d v = new Vector3d(dx, 0, dz);
        if (pose != null) pose.orientation().transform(v);
        // atan2(-x, z) yields 0 for +Z, 90 for -X and -90 for +X. The result is in [-180, 180].
        return (float) Math.toDegrees(Math.atan2(-v.x, v.z));
    }

    /** The ship's own facing (yaw of local +Z). */
    public static float shipYaw(@Nullable Pose3dc pose) {
        return yawOf(pose, 0, 1);
    }

    /**
     * Visits the block entities of a tracking target: the whole ship when one
     * is given (chunks without a loaded chunk are skipped), otherwise the world
     * chunks around the anchor within the radius. Snapshot lists are visited.
     */
    public static void forEachBlockEntity(Level level, @Nullable SubLevel ship, BlockPos anchor,
                                          int radius, Consumer<BlockEntity> visitor) {
        if (ship != null) {
            // The chunk list and each block-entity map are copied first, so a visitor that adds or
            // removes block entities does not change the collection being iterated.
            for (PlotChunkHolder holder : new ArrayList<>(ship.getPlot().getLoadedChunks())) {
                LevelChunk chunk = holder.getChunk();
                if (chunk == null) continue;
                for (BlockEntity be : new ArrayList<>(chunk.getBlockEntities().values())) {
                    visitor.accept(be);
                }
            }
            return;
        }
        // Chunk coordinates come from an arithmetic shift by 4, which floors correctly for
        // negative blocks: block -1 is in chunk -1, not chunk 0.
        for (int cx = (anchor.getX() - radius) >> 4; cx <= (anchor.getX() + radius) >> 4; cx++) {
            for (int cz = (anchor.getZ() - radius) >> 4; cz <= (anchor.getZ() + radius) >> 4; cz++) {
                // getChunkNow only returns chunks that are already loaded, so unloaded chunks are
                // skipped rather than loaded.
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) continue;
                for (BlockEntity be : new ArrayList<>(chunk.getBlockEntities().values())) {
                    BlockPos p = be.getBlockPos();
                    // The chunk scan covers whole chunks, so this keeps only entities inside the
                    // cube of half-width radius around the anchor, Y included.
                    if (Math.abs(p.getX() - anchor.getX()) <= radius
                            && Math.abs(p.getY() - anchor.getY()) <= radius
                            && Math.abs(p.getZ() - anchor.getZ()) <= radius) {
                        visitor.accept(be);
                    }
                }
            }
        }
    }

    /** Clears Sable's per-entity sub-level tracking. */
    public static void clearTracking(Entity entity) {
        ((EntityMovementExtension) (Object) entity).sable$setTrackingSubLevel(null);
    }
}
