/*
 * Wraps Create's belt funnel so that each state the superclass computes, at placement or on a
 * neighbour update, goes through neverPushing. Placing and wrenching are handed to static helpers
 * on ResearchFunnelBlockEntity, which both funnel blocks use as their block entity type.
 */
package com.pelrevel.createresearch.funnel;

import com.pelrevel.createresearch.ResearchBlocks;
import com.simibubi.create.content.logistics.funnel.BeltFunnelBlock;
import com.simibubi.create.content.logistics.funnel.FunnelBlock;
import com.simibubi.create.content.logistics.funnel.FunnelBlockEntity;
import com.tterrag.registrate.util.entry.BlockEntry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Belt-mounted variant of the research funnel.
 *
 * The sink never pushes items back onto the belt, so every computed state that would
 * be PUSHING is turned into PULLING. The wrench cycles the sink mode instead of the
 * belt shape.
 */
public class ResearchBeltFunnelBlock extends BeltFunnelBlock {

    public ResearchBeltFunnelBlock(BlockEntry<? extends FunnelBlock> equivalent, BlockBehaviour.Properties props) {
        super(equivalent, props);
    }

    /**
     * A null state (placement refused) and any state without SHAPE come back unchanged. PUSHING
     * becomes PULLING and every other shape is kept, so applying it twice gives the same result.
     */
    private static BlockState neverPushing(BlockState state) {
        if (state != null && state.hasProperty(SHAPE) && state.getValue(SHAPE) == Shape.PUSHING)
            return state.setValue(SHAPE, Shape.PULLING);
        return state;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        return neverPushing(super.getStateForPlacement(ctx));
    }

    @Override
    public BlockState updateShape(BlockState state, Direction side, BlockState other, LevelAccessor level,
            BlockPos pos, BlockPos otherPos) {
        // This runs on each neighbour change, where the superclass may recompute SHAPE, so
        // filtering here as well as at placement keeps PUSHING from coming back later.
        return neverPushing(super.updateShape(state, side, other, level, pos, otherPos));
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The owner is set only on the server and only for a player placer. Otherwise the funnel
        // stays unclaimed and its sink declines items.
        ResearchFunnelBlockEntity.claim(level, pos, placer);
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext ctx) {
        // This replaces the superclass wrench action entirely. It returns PASS when no research
        // funnel block entity is at the clicked position, and SUCCESS on the client without
        // changing the mode.
        return ResearchFunnelBlockEntity.cycleMode(ctx);
    }

    @Override
    public BlockEntityType<? extends FunnelBlockEntity> getBlockEntityType() {
        return ResearchBlocks.RESEARCH_FUNNEL_BE.get();
    }
}
