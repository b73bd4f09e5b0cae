// Stand-in for Minecraft's LevelChunk: a loaded chunk of a level.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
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
        // A fresh map is built on each call, so edits to it don't reach the chunk; Minecraft
        // returns the chunk's own map.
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
        // Returns the old state even when it is unchanged; Minecraft returns null then and also
        // runs the blocks' place and remove hooks.
        BlockState old = getBlockState(pos);
        if (state.isAir()) {
            blockStates.remove(pos);
        } else {
            blockStates.put(pos.immutable(), state);
        }
        return old;
    }

    /** The chunk as its level saves it: each block with its state, and each block entity's data. */
    public CompoundTag save(HolderLookup.Provider registries) {
        ListTag blocks = new ListTag();
        blockStates.forEach((at, state) -> {
            CompoundTag block = NbtUtils.writeBlockState(state);
            block.putInt("State", state.getBlock().getStateDefinition().getPossibleStates().indexOf(state));
            block.putIntArray("Pos", new int[] {at.getX(), at.getY(), at.getZ()});
            blocks.add(block);
        });
        ListTag blockEntities = new ListTag();
        getBlockEntities().values().forEach(blockEntity -> blockEntities.add(blockEntity.saveWithFullMetadata(registries)));
        CompoundTag tag = new CompoundTag();
        tag.put("blocks", blocks);
        tag.put("block_entities", blockEntities);
        return tag;
    }

    /**
     * Reads a saved chunk back: its blocks, then its block entities, each made by its type and added to the
     * level, which loads it.
     */
    public void load(CompoundTag tag, HolderLookup.Provider registries) {
        for (Tag entry : tag.getList("blocks", Tag.TAG_COMPOUND)) {
            CompoundTag block = (CompoundTag) entry;
            int[] at = block.getIntArray("Pos");
            BlockState state = NbtUtils.readBlockState(BuiltInRegistries.BLOCK, block);
            blockStates.put(new BlockPos(at[0], at[1], at[2]), state.getBlock().getStateDefinition().getPossibleStates().get(block.getInt("State")));
        }
        for (Tag entry : tag.getList("block_entities", Tag.TAG_COMPOUND)) {
            CompoundTag data = (CompoundTag) entry;
            BlockPos at = new BlockPos(data.getInt("x"), data.getInt("y"), data.getInt("z"));
            BlockEntity blockEntity = BlockEntity.loadStatic(at, getBlockState(at), data, registries);
            if (blockEntity != null) {
                level.setBlockEntity(blockEntity);
            }
        }
        // The level's players are sent the chunk's blocks, as the game sends a chunk.
        blockStates.forEach((at, state) -> level.sendBlockUpdated(at, state, state, Block.UPDATE_ALL));
    }
}
