/*
 * A block entity that holds no data or logic of its own; its constructor ties each instance to the
 * registered CARGO_LINK_BE type.
 */
package com.pelrevel.mindlink.block;

import com.pelrevel.mindlink.ModRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class CargoLinkBlockEntity extends BlockEntity {
    public CargoLinkBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.CARGO_LINK_BE.get(), pos, state);
    }
}
