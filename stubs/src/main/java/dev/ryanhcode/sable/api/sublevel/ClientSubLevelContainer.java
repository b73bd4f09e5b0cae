// Stand-in for Sable's ClientSubLevelContainer: the ships a client level knows of.
package dev.ryanhcode.sable.api.sublevel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class ClientSubLevelContainer extends SubLevelContainer {
    /**
     * What the server's tracking sends the client each tick: the server's sub-levels within {@code range} blocks of
     * the player are loaded here at their poses, and the others unloaded.
     */
    public void track(ClientLevel level, Iterable<SubLevel> server, Vec3 player, double range) {
        Set<UUID> inRange = new HashSet<>();
        for (SubLevel subLevel : server) {
            Vec3 at = new Vec3(subLevel.logicalPose().position().x(), subLevel.logicalPose().position().y(), subLevel.logicalPose().position().z());
            if (at.distanceToSqr(player) <= range * range) {
                inRange.add(subLevel.getUniqueId());
                SubLevel known = getSubLevel(subLevel.getUniqueId());
                if (known == null) {
                    // The sub-level comes with its plot's blocks, as the server sends its chunks.
                    ClientSubLevel loaded = new ClientSubLevel(level, subLevel.getUniqueId(), subLevel.logicalPose());
                    for (PlotChunkHolder holder : subLevel.getPlot().getLoadedChunks()) {
                        BoundingBox3ic box = holder.getBoundingBox();
                        for (int x = box.minX(); x <= box.maxX(); x++) {
                            for (int y = box.minY(); y <= box.maxY(); y++) {
                                for (int z = box.minZ(); z <= box.maxZ(); z++) {
                                    BlockPos pos = new BlockPos((holder.getPos().x << 4) + x, y, (holder.getPos().z << 4) + z);
                                    loaded.getPlot().setBlockState(pos, holder.getChunk().getBlockState(pos));
                                }
                            }
                        }
                    }
                    add(loaded);
                } else if (known.logicalPose() != subLevel.logicalPose()) {
                    known.setPose(subLevel.logicalPose());
                }
            }
        }
        for (SubLevel known : new ArrayList<>(getAllSubLevels())) {
            if (!inRange.contains(known.getUniqueId())) {
                removeSubLevel(known, SubLevelRemovalReason.UNLOADED);
            }
        }
    }
}
