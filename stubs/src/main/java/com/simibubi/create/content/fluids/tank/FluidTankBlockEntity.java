// Stand-in for Create's FluidTankBlockEntity: a tank block that finds its multiblock's controller.
package com.simibubi.create.content.fluids.tank;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class FluidTankBlockEntity extends BlockEntity {
    protected BlockPos controller;

    public FluidTankBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public boolean isController() {
        return controller == null || worldPosition.equals(controller);
    }

    public void setController(BlockPos controller) { this.controller = controller; }

    /** This tank if it is the controller, else the controller tank at its position in the level. */
    public FluidTankBlockEntity getControllerBE() {
        if (isController()) {
            return this;
        }
        BlockEntity be = level.getBlockEntity(controller);
        return be instanceof FluidTankBlockEntity tank ? tank : null;
    }
}
