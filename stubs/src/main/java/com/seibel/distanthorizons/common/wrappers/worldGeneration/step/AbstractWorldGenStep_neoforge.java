// Stand-in for Distant Horizons' AbstractWorldGenStep_neoforge: one generation step run over a batch of chunks.
package com.seibel.distanthorizons.common.wrappers.worldGeneration.step;

import java.util.ArrayList;
import java.util.List;

import com.seibel.distanthorizons.common.wrappers.chunk.ChunkWrapper_neoforge;

import net.minecraft.world.level.chunk.status.ChunkStatus;

public abstract class AbstractWorldGenStep_neoforge {
    /** The status a chunk has once this step has run on it. */
    public abstract ChunkStatus getChunkStatus();

    /** The chunks of the batch that this step has not run on yet. */
    public ArrayList<ChunkWrapper_neoforge> getChunkWrappersToGenerate(List<ChunkWrapper_neoforge> chunkWrappers) {
        ArrayList<ChunkWrapper_neoforge> toGenerate = new ArrayList<>();
        for (ChunkWrapper_neoforge chunkWrapper : chunkWrappers) {
            if (!chunkWrapper.getStatus().isOrAfter(getChunkStatus())) {
                toGenerate.add(chunkWrapper);
            }
        }
        return toGenerate;
    }

    /** Runs this step on each chunk of the batch that still needs it. */
    public void generateGroup(List<ChunkWrapper_neoforge> chunkWrappers) {
        for (ChunkWrapper_neoforge chunkWrapper : getChunkWrappersToGenerate(chunkWrappers)) {
            // This only sets each chunk's status and places no blocks, unlike Distant Horizons'
            // steps, which generate the chunk.
            chunkWrapper.setStatus(getChunkStatus());
        }
    }
}
