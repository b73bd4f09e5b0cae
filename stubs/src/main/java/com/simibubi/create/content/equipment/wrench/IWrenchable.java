// Stand-in for Create's IWrenchable: a block that reacts to Create's wrench.
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface IWrenchable {
    /** The wrench used on the block: by default the block turns to the state {@link #getRotatedBlockState} gives. */
    default InteractionResult onWrenched(BlockState state, UseOnContext context) {
        BlockState rotated = getRotatedBlockState(state, context.getClickedFace());
        if (rotated == state) {
            return InteractionResult.PASS;
        }
        context.getLevel().setBlock(context.getClickedPos(), rotated, Block.UPDATE_ALL);
        return InteractionResult.SUCCESS;
    }

    /** The state the wrench turns the block to, from the face it was used on; the same state by default. */
    default BlockState getRotatedBlockState(BlockState originalState, Direction targetedFace) {
        // This stub returns the same state; Create's default rotates the block about the clicked
        // face's axis.
        return originalState;
    }
}
