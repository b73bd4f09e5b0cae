/*
 * Adjusts Create's funnel at three points: the placement state, the belt-funnel state it converts
 * to, and the placement and wrench hooks. The hooks delegate to ResearchFunnelBlockEntity, so both
 * funnel blocks share owner and mode handling.
 */
package com.pelrevel.createresearch.funnel;

import com.pelrevel.createresearch.ResearchBlocks;
import com.simibubi.create.content.logistics.funnel.BeltFunnelBlock;
import com.simibubi.create.content.logistics.funnel.FunnelBlock;
import com.simibubi.create.content.logistics.funnel.FunnelBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Funnel that feeds received items into the owner's research sink.
 *
 * It is always placed in inserting (non-extracting) mode, turns into
 * {@link ResearchBeltFunnelBlock} on belts, is claimed by the player placing it, and
 * cycles its sink mode when wrenched.
 */
public class ResearchFunnelBlock extends FunnelBlock {

	@SuppressWarnings("null")
	public ResearchFunnelBlock(BlockBehaviour.Properties props) {
		super(props);
	}

	/**
	 * Starts from the belt funnel's default state and copies only the facing (read from this state
	 * via getFacing) and the POWERED flag. Every other property, SHAPE included, keeps its
	 * default.
	 */
	@Override
	public BlockState getEquivalentBeltFunnel(BlockGetter world, BlockPos pos, BlockState state) {
		// Never PUSHING: see ResearchBeltFunnelBlock.
		return ResearchBlocks.RESEARCH_BELT_FUNNEL.getDefaultState()
				.setValue(BeltFunnelBlock.HORIZONTAL_FACING, getFacing(state))
				.setValue(POWERED, state.getValue(POWERED));
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext ctx) {
		BlockState state = super.getStateForPlacement(ctx);
		// A null result, meaning the superclass refused placement, is passed on. The property
		// check keeps setValue from throwing on a state without EXTRACTING.
		if (state != null && state.hasProperty(EXTRACTING))
			state = state.setValue(EXTRACTING, false);
		return state;
	}

	@Override
	public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
		super.setPlacedBy(level, pos, state, placer, stack);
		// claim ignores client-side calls and non-player placers, leaving the funnel without an
		// owner in those cases.
		ResearchFunnelBlockEntity.claim(level, pos, placer);
	}

	@Override
	public InteractionResult onWrenched(BlockState state, UseOnContext ctx) {
		return ResearchFunnelBlockEntity.cycleMode(ctx);
	}

	@Override
	public BlockEntityType<? extends FunnelBlockEntity> getBlockEntityType() {
		// This is the same block entity type as the belt variant, so claim and cycleMode find a
		// ResearchFunnelBlockEntity on either block.
		return ResearchBlocks.RESEARCH_FUNNEL_BE.get();
	}
}
