// Stand-in for Sable's SubLevelHelper: which sub-level carries an entity, and which sub-levels are joined.
package dev.ryanhcode.sable.api;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.EntityMovementExtension;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class SubLevelHelper {
    /** The sub-level whose plot holds the position, or null. */
    public SubLevel getContaining(Level level, BlockPos pos) {
        for (SubLevel subLevel : SubLevelContainer.getContainer(level).getAllSubLevels()) {
            for (PlotChunkHolder holder : subLevel.getPlot().getLoadedChunks()) {
                if (holder.getPos().x == pos.getX() >> 4 && holder.getPos().z == pos.getZ() >> 4) {
                    return subLevel;
                }
            }
        }
        return null;
    }

    /** The sub-level the entity moves with, or null. */
    public SubLevel getTrackingSubLevel(Entity entity) {
        return ((EntityMovementExtension) entity).sable$getTrackingSubLevel();
    }

    /**
     * The sub-level and every sub-level of its level joined to it, directly or through others; two are
     * joined when either names the other among its dependencies.
     */
    public static Collection<SubLevel> getConnectedChain(ServerSubLevel subLevel) {
        Collection<SubLevel> all = SubLevelContainer.getContainer(subLevel.getLevel()).getAllSubLevels();
        Set<SubLevel> chain = new LinkedHashSet<>();
        chain.add(subLevel);
        Deque<ServerSubLevel> next = new ArrayDeque<>();
        next.add(subLevel);
        while (!next.isEmpty()) {
            ServerSubLevel current = next.poll();
            for (SubLevel other : all) {
                if (other instanceof ServerSubLevel joined
                        && (current.getDependencies().contains(joined.getUniqueId())
                        || joined.getDependencies().contains(current.getUniqueId()))
                        && chain.add(joined)) {
                    next.add(joined);
                }
            }
        }
        return chain;
    }
}
