// Stand-in for Sable's LevelPlot: the chunks that hold a sub-level's blocks, in plot coordinates.
package dev.ryanhcode.sable.sublevel.plot;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.block.state.BlockState;

public abstract class LevelPlot {
    private final SubLevel subLevel;
    private final Map<ChunkPos, PlotChunkHolder> chunks = new LinkedHashMap<>();

    protected LevelPlot(SubLevel subLevel) {
        this.subLevel = subLevel;
    }

    public SubLevel getSubLevel() { return subLevel; }

    public Collection<PlotChunkHolder> getLoadedChunks() { return chunks.values(); }

    /** Sets a block of the plot as the level does: its chunk takes the block, then the plot is told. */
    public void setBlockState(BlockPos pos, BlockState state) {
        ChunkPos chunkPos = new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
        // On a server the plot's chunks are the level's own, kept loaded, so the level sees the blocks
        // and their block entities.
        if (subLevel.getLevel() instanceof ServerLevel level) {
            chunks.computeIfAbsent(chunkPos, p -> new PlotChunkHolder(level.getChunkSource().getChunk(p.x, p.z)));
            level.setBlock(pos, state, Block.UPDATE_ALL);
        } else {
            chunks.computeIfAbsent(chunkPos, p -> new PlotChunkHolder(new LevelChunk(subLevel.getLevel(), p)))
                    .getChunk().setBlockState(pos, state, false);
        }
        onBlockChange(pos, state);
    }

    /** The bounds of the plot's blocks, in plot coordinates; null while it has none. */
    public BoundingBox3ic getBoundingBox() {
        BoundingBox3i bounds = null;
        for (PlotChunkHolder holder : chunks.values()) {
            BoundingBox3ic box = holder.getBoundingBox();
            if (box.minX() > box.maxX()) {
                continue;
            }
            int x = holder.getPos().x << 4;
            int z = holder.getPos().z << 4;
            bounds = (bounds == null ? new BoundingBox3i() : bounds)
                    .expandTo(x + box.minX(), box.minY(), z + box.minZ())
                    .expandTo(x + box.maxX(), box.maxY(), z + box.maxZ());
        }
        return bounds;
    }

    /** A block of the plot changed: its chunk's bounds take it in. */
    public void onBlockChange(BlockPos pos, BlockState state) {
        PlotChunkHolder holder = chunks.get(new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4));
        if (holder != null && !state.isAir()) {
            holder.include(pos.getX() & 15, pos.getY(), pos.getZ() & 15);
        }
    }
}
