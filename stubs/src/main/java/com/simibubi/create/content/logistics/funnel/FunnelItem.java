// Stand-in for Create's FunnelItem: places a funnel, or its belt funnel where it stands sideways on a belt.
package com.simibubi.create.content.logistics.funnel;

import com.simibubi.create.content.kinetics.belt.BeltBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class FunnelItem extends BlockItem {
    public FunnelItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    protected BlockState getPlacementState(BlockPlaceContext context) {
        BlockState state = super.getPlacementState(context);
        if (state == null || !(state.getBlock() instanceof FunnelBlock funnel)) {
            return state;
        }
        Direction facing = state.getValue(FunnelBlock.FACING);
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // Any belt below counts here, while Create also requires a belt that can carry items and
        // accepts other blocks that support belt funnels.
        if (facing == Direction.UP || facing == Direction.DOWN || !(level.getBlockState(pos.below()).getBlock() instanceof BeltBlock)) {
            return state;
        }
        return funnel.getEquivalentBeltFunnel(level, pos, state);
    }
}
