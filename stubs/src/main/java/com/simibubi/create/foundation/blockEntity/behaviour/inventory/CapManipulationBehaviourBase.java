// Stand-in for Create's CapManipulationBehaviourBase: a block's link to the capability of the block it faces.
package com.simibubi.create.foundation.blockEntity.behaviour.inventory;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.createmod.catnip.math.BlockFace;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class CapManipulationBehaviourBase<T, S extends CapManipulationBehaviourBase<?, S>> extends BlockEntityBehaviour {
    /** The face of the block the behaviour works on. */
    @FunctionalInterface
    public interface InterfaceProvider {
        BlockFace getTarget(Level level, BlockPos pos, BlockState state);
    }

    private final InterfaceProvider target;
    /** Null until found. */
    protected T targetCapability;

    protected CapManipulationBehaviourBase(SmartBlockEntity blockEntity, InterfaceProvider target) {
        super(blockEntity);
        this.target = target;
    }

    protected abstract BlockCapability<T, Direction> capability();

    /** Asks the block behind the target face for the capability, from the side it is reached from. */
    public void findNewCapability() {
        Level level = getWorld();
        BlockFace face = target.getTarget(level, blockEntity.getBlockPos(), blockEntity.getBlockState());
        BlockPos pos = face.getConnectedPos();
        targetCapability = level.getCapability(capability(), pos, level.getBlockState(pos), null, face.getOppositeFace());
    }
}
