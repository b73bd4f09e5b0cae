// Stand-in for Minecraft's Level: a dimension of the world, on the server or the client.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public boolean isClientSide() { return isClientSide; }

    /** The server that runs the level; null on the client. */
    public MinecraftServer getServer() { return null; }

    /** The overworld's build height: from y -64 up to, not including, y 320. */
    public int getMinBuildHeight() { return -64; }
    /**
     * Fixed for every dimension here, the nether too; in Minecraft the height comes from the
     * dimension type.
     */
    public int getMaxBuildHeight() { return 320; }

    public abstract ChunkSource getChunkSource();

    public boolean isLoaded(BlockPos pos) { return getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) != null; }

    /** The block at a position; air where no chunk is loaded. */
    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    /**
     * Sets a block in a loaded chunk: the old block is told it is removed, and a block that carries
     * a block entity gets a new one unless it already had one. False when nothing changed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        LevelChunk chunk = getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk == null) {
            return false;
        }
        BlockState old = chunk.setBlockState(pos, state, false);
        if (old == state) {
            return false;
        }
        // Only the server tells the old block it is gone; the client just drops a block entity of another block.
        if (!isClientSide) {
            old.onRemove(this, pos, state, false);
        } else if (!old.is(state.getBlock())) {
            removeBlockEntity(pos);
        }
        BlockEntity blockEntity = getBlockEntity(pos);
        if (blockEntity != null) {
            blockEntity.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            setBlockEntity(entityBlock.newBlockEntity(pos.immutable(), state));
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0) {
            // Each neighbour fits its shape to the new block; a neighbour that changes tells its own.
            for (Direction direction : Direction.values()) {
                BlockPos neighbourPos = pos.relative(direction);
                BlockState neighbour = getBlockState(neighbourPos);
                BlockState updated = neighbour.updateShape(direction.getOpposite(), state, this, neighbourPos, pos);
                if (updated != neighbour) {
                    setBlock(neighbourPos, updated, flags);
                }
            }
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(pos, old, state, flags);
        }
        return true;
    }

    /** Sends the block at a position to the clients; a client's level sends nothing. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public abstract long getGameTime();

    /** Runs each block entity's ticker, as its block gives it. */
    protected void tickBlockEntities() {
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            if (!blockEntity.isRemoved()) {
                tick(blockEntity, blockEntity.getBlockState());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tick(T blockEntity, BlockState state) {
        if (state.getBlock() instanceof EntityBlock block) {
            BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
            if (ticker != null) {
                ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
            }
        }
    }

    /**
     * Always sets air and ignores isMoving here; Minecraft leaves the block's fluid in place and
     * adds a flag when isMoving.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** The stand-in plays no sound. */
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** What the block at a position offers for {@code capability}, or null. */
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        return capability.getCapability(this, pos, state, blockEntity, context);
    }

    /** Adds a new entity unless a listener of {@code EntityJoinLevelEvent} cancels it. */
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    /** The entities of a class standing in the box, leaving out removed ones. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return entities.stream().filter(e -> type.isInstance(e) && !e.isRemoved() && box.contains(e.getX(), e.getY(), e.getZ()))
                .map(type::cast).toList();
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** Adds a block entity to the level, which loads it. */
    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) { blockEntities.remove(pos); }
}
