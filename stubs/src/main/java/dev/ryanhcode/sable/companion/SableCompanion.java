// Stand-in for Sable's SableCompanion: geometry across the level and its sub-levels.
package dev.ryanhcode.sable.companion;

import java.util.ArrayList;
import java.util.List;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class SableCompanion {
    public static final SableCompanion INSTANCE = new SableCompanion();

    private SableCompanion() {
    }

    /** The squared distance of two points, each taken into the world first if a sub-level's plot holds it. */
    public double distanceSquaredWithSubLevels(Level level, Vec3 a, Vec3 b) {
        return inWorld(level, a).distanceToSqr(inWorld(level, b));
    }

    /** The sub-levels whose plot bounds, moved into the world, may meet the box. */
    public Iterable<? extends SubLevelAccess> getAllIntersecting(Level level, BoundingBox3d box) {
        List<SubLevel> found = new ArrayList<>();
        Vec3 center = new Vec3((box.minX() + box.maxX()) / 2, (box.minY() + box.maxY()) / 2, (box.minZ() + box.maxZ()) / 2);
        for (SubLevel subLevel : SubLevelContainer.getContainer(level).getAllSubLevels()) {
            BoundingBox3ic bounds = subLevel.getPlot().getBoundingBox();
            Vec3 local = subLevel.logicalPose().transformPositionInverse(center);
            if (bounds != null && local.x >= bounds.minX() && local.x <= bounds.maxX() + 1 && local.y >= bounds.minY()
                    && local.y <= bounds.maxY() + 1 && local.z >= bounds.minZ() && local.z <= bounds.maxZ() + 1) {
                found.add(subLevel);
            }
        }
        return found;
    }

    private static Vec3 inWorld(Level level, Vec3 point) {
        SubLevel subLevel = Sable.HELPER.getContaining(level, BlockPos.containing(point));
        return subLevel == null ? point : subLevel.logicalPose().transformPosition(point);
    }
}
