// Stand-in for Sky Archipelago's IslandField: where a sky world's islands are and what terrain they give.
package org.sathrek.sky_archipelago.worldgen.generator.field;

import java.util.ArrayList;
import java.util.List;

import org.sathrek.sky_archipelago.config.SkyIslandSettings;
import org.sathrek.sky_archipelago.worldgen.generator.field.internal.IslandColumnResolver;
import org.sathrek.sky_archipelago.worldgen.generator.field.internal.IslandShapeSampler;
import org.sathrek.sky_archipelago.worldgen.generator.terrain.SkyIslandChunkTerrainSnapshot;

import net.minecraft.world.level.ChunkPos;

public class IslandField {
    private final IslandShapeSampler shapeSampler = new IslandShapeSampler();

    /** One island: a disc of {@code radius} blocks whose shape reaches {@code reach} blocks from its centre. */
    public record IslandDescriptor(int centerX, int centerZ, int radius, int reach) {
    }

    /** The islands centred in the block box widened by searchRadius on every side. */
    private List<IslandColumnResolver.SnapshotCandidate> collectSnapshotCandidates(
            int minWorldX, int minWorldZ, int maxWorldX, int maxWorldZ, int searchRadius, SkyIslandSettings features) {
        int spacing = effectiveClusterSpacing(features);
        List<IslandColumnResolver.SnapshotCandidate> candidates = new ArrayList<>();
        for (int cellX = Math.floorDiv(minWorldX - searchRadius, spacing); cellX <= Math.floorDiv(maxWorldX + searchRadius, spacing); cellX++) {
            for (int cellZ = Math.floorDiv(minWorldZ - searchRadius, spacing); cellZ <= Math.floorDiv(maxWorldZ + searchRadius, spacing); cellZ++) {
                int centerX = cellX * spacing + spacing / 2;
                int centerZ = cellZ * spacing + spacing / 2;
                if (centerX >= minWorldX - searchRadius && centerX <= maxWorldX + searchRadius
                        && centerZ >= minWorldZ - searchRadius && centerZ <= maxWorldZ + searchRadius) {
                    candidates.add(new IslandColumnResolver.SnapshotCandidate(new IslandDescriptor(centerX, centerZ,
                            features.islandRadius(), features.islandRadius() + features.edgeFalloff())));
                }
            }
        }
        return candidates;
    }

    /** The cell size: never less than two island reaches, so neighbouring islands don't overlap. */
    private int effectiveClusterSpacing(SkyIslandSettings features) {
        return Math.max(features.clusterSpacing(), 2 * (features.islandRadius() + features.edgeFalloff()));
    }

    /** Each column of the chunk with the island segments it holds. */
    public SkyIslandChunkTerrainSnapshot sampleChunkTerrainSnapshot(ChunkPos chunkPos, SkyIslandSettings features) {
        int blockX = chunkPos.getMinBlockX();
        int blockZ = chunkPos.getMinBlockZ();
        SkyIslandChunkTerrainSnapshot terrain = new SkyIslandChunkTerrainSnapshot(blockX, blockZ);
        for (IslandColumnResolver.SnapshotCandidate candidate : collectSnapshotCandidates(
                blockX, blockZ, blockX + 15, blockZ + 15, effectiveClusterSpacing(features), features)) {
            for (int x = blockX; x < blockX + 16; x++) {
                for (int z = blockZ; z < blockZ + 16; z++) {
                    int depth = shapeSampler.sampleHorizontal(candidate.descriptor(), x, z, features).depth();
                    if (depth > 0) {
                        terrain.add(x, z, new SkyIslandChunkTerrainSnapshot.Segment(features.islandTopY() - depth, features.islandTopY()));
                    }
                }
            }
        }
        return terrain;
    }
}
