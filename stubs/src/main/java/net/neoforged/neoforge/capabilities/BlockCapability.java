// Stand-in for NeoForge's BlockCapability: something a block can offer to others, such as its item slots.
package net.neoforged.neoforge.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
    /** What each block entity type offers, as registered. */
    private final Map<BlockEntityType<?>, BiFunction<BlockEntity, C, T>> providers = new ConcurrentHashMap<>();

    /** A capability asked for with the side it is reached from. */
    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> type) {
        // Ignores name and type and makes a new capability each call; NeoForge returns one per
        // name.
        return new BlockCapability<>();
    }

    /** Registers what block entities of a type offer. */
    @SuppressWarnings("unchecked")
    public <B extends BlockEntity> void registerBlockEntity(BlockEntityType<B> type, BiFunction<? super B, C, T> provider) {
        providers.put(type, (BiFunction<BlockEntity, C, T>) (BiFunction<?, C, T>) provider);
    }

    /** What the block entity at the position offers, or null. */
    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        BlockEntity at = blockEntity != null ? blockEntity : level.getBlockEntity(pos);
        BiFunction<BlockEntity, C, T> provider = at == null ? null : providers.get(at.getType());
        return provider == null ? null : provider.apply(at, context);
    }
}
