// Stand-in for Create's FunnelBlock: a funnel placed against a block, which inserts into it or pulls out of it.
package com.simibubi.create.content.logistics.funnel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public abstract class FunnelBlock extends AbstractDirectionalFunnelBlock {
    public static final BooleanProperty EXTRACTING = BooleanProperty.create("extracting");

    public FunnelBlock(Block.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(EXTRACTING, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(EXTRACTING);
    }

    /** Faces away from the block clicked; a sneaking player places it pulling out of that block, else putting into it. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Player player = context.getPlayer();
        return super.getStateForPlacement(context).setValue(FACING, context.getClickedFace())
                .setValue(EXTRACTING, player != null && player.isShiftKeyDown());
    }

    /** This funnel's belt funnel, for a state placed on a belt. */
    public abstract BlockState getEquivalentBeltFunnel(BlockGetter world, BlockPos pos, BlockState state);
}
