// Stand-in for Registrate's BlockEntityBuilder: a block entity type, the blocks it serves, and its renderer.
package com.tterrag.registrate.builders;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.BlockEntityEntry;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullSupplier;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityBuilder<T extends BlockEntity, P> {
    /** Makes a block entity of a type; the type is handed in, as one factory may serve several types. */
    @FunctionalInterface
    public interface BlockEntityFactory<T extends BlockEntity> {
        T create(BlockEntityType<T> type, BlockPos pos, BlockState state);
    }

    private final AbstractRegistrate<?> owner;
    private final String name;
    private final BlockEntityFactory<T> factory;
    private final List<NonNullSupplier<? extends Block>> validBlocks = new ArrayList<>();

    /**
     * The parent is not kept in this stub, unlike Registrate, whose builder holds it to return to
     * when the chain is done.
     */
    public BlockEntityBuilder(AbstractRegistrate<?> owner, P parent, String name, BlockEntityFactory<T> factory) {
        this.owner = owner;
        this.name = name;
        this.factory = factory;
    }

    @SafeVarargs
    public final BlockEntityBuilder<T, P> validBlocks(NonNullSupplier<? extends Block>... blocks) {
        validBlocks.addAll(List.of(blocks));
        return this;
    }

    public BlockEntityBuilder<T, P> renderer(
            NonNullSupplier<NonNullFunction<BlockEntityRendererProvider.Context, BlockEntityRenderer<? super T>>> renderer) {
        // The renderer is ignored in this stub, unlike Registrate, which registers it for the
        // block entity type on the client.
        return this;
    }

    public BlockEntityEntry<T> register() {
        return new BlockEntityEntry<>(owner.registerBlockEntity(name, () -> {
            Set<Block> blocks = validBlocks.stream().map(NonNullSupplier::get).collect(Collectors.toSet());
            BlockEntityType<T>[] type = new BlockEntityType[1];
            type[0] = new BlockEntityType<>((pos, state) -> factory.create(type[0], pos, state), blocks);
            return type[0];
        }));
    }
}
