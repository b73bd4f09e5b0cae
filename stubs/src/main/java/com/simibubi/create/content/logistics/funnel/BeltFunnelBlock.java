// Stand-in for Create's BeltFunnelBlock: a funnel standing on a belt, which turns back into its funnel off the belt.
package com.simibubi.create.content.logistics.funnel;

import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.tterrag.registrate.util.entry.BlockEntry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public abstract class BeltFunnelBlock extends AbstractHorizontalFunnelBlock {
    public static final EnumProperty<Shape> SHAPE = EnumProperty.create("shape", Shape.class);

    /** How the funnel meets the belt: pushing puts items onto it, pulling takes them off. */
    public enum Shape {
        RETRACTED, EXTENDED, PUSHING, PULLING
    }

    private final BlockEntry<? extends FunnelBlock> parent;

    public BeltFunnelBlock(BlockEntry<? extends FunnelBlock> parent, Block.Properties properties) {
        super(properties);
        this.parent = parent;
        registerDefaultState(defaultBlockState().setValue(SHAPE, Shape.RETRACTED));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(SHAPE);
    }

    /** With the belt below gone, it becomes its plain funnel, facing the same way. */
    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighbour, LevelAccessor level,
            BlockPos pos, BlockPos neighbourPos) {
        if (direction == Direction.DOWN && !(neighbour.getBlock() instanceof BeltBlock)) {
            return parent.getDefaultState().setValue(FunnelBlock.FACING, state.getValue(HORIZONTAL_FACING))
                    .setValue(POWERED, state.getValue(POWERED));
        }
        return state;
    }
}
