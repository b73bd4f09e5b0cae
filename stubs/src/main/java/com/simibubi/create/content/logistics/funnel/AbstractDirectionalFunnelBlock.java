// Stand-in for Create's AbstractDirectionalFunnelBlock: a funnel that may face any way.
package com.simibubi.create.content.logistics.funnel;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class AbstractDirectionalFunnelBlock extends AbstractFunnelBlock {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    protected AbstractDirectionalFunnelBlock(Block.Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(FACING);
    }

    @Override
    protected Direction getFacing(BlockState state) { return state.getValue(FACING); }
}
