// Stand-in for Minecraft's LevelChunk: a loaded chunk of a level.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    private final Map<BlockPos, BlockState> blockStates = new ConcurrentHashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos getPos() { return pos; }

    public BlockState getBlockState(BlockPos pos) {
        return blockStates.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** The block entities of this chunk's blocks, by position. */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        Map<BlockPos, BlockEntity> found = new HashMap<>();
        for (BlockPos at : blockStates.keySet()) {
            BlockEntity blockEntity = level.getBlockEntity(at);
            if (blockEntity != null) {
                found.put(at, blockEntity);
            }
        }
        return found;
    }

    /** Sets the block at a position of this chunk; returns the state it had. */
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        BlockState old = getBlockState(pos);
        if (state.isAir()) {
            blockStates.remove(pos);
        } else {
            blockStates.put(pos.immutable(), state);
        }
        return old;
    }
}
