// Stand-in for Create's AbstractFunnelBlock: a funnel, which moves items between its block entity and the block behind it.
package com.simibubi.create.content.logistics.funnel;

import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public abstract class AbstractFunnelBlock extends Block implements IBE<FunnelBlockEntity>, IWrenchable {
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    protected AbstractFunnelBlock(Block.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(POWERED);
    }

    /** The way a funnel state faces; null for a state of another block. */
    public static Direction getFunnelFacing(BlockState state) {
        return state.getBlock() instanceof AbstractFunnelBlock funnel ? funnel.getFacing(state) : null;
    }

    protected abstract Direction getFacing(BlockState state);
}
