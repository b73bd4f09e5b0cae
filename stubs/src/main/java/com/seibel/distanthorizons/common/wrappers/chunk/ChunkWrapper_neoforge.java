// Stand-in for Distant Horizons' ChunkWrapper_neoforge: a chunk being generated, with its level.
package com.seibel.distanthorizons.common.wrappers.chunk;

import com.seibel.distanthorizons.core.wrapperInterfaces.world.ILevelWrapper;

import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class ChunkWrapper_neoforge {
    private final LevelChunk chunk;
    private final ILevelWrapper wrappedLevel;
    private ChunkStatus status = ChunkStatus.EMPTY;

    public ChunkWrapper_neoforge(LevelChunk chunk, ILevelWrapper wrappedLevel) {
        this.chunk = chunk;
        this.wrappedLevel = wrappedLevel;
    }

    public LevelChunk getChunk() { return chunk; }
    public ChunkStatus getStatus() { return status; }
    public void setStatus(ChunkStatus status) { this.status = status; }
}
