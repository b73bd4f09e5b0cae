// Stand-in for Create's FunnelBlockEntity: takes items handed to the funnel and puts them into the block behind it.
package com.simibubi.create.content.logistics.funnel;

import java.util.List;

import com.simibubi.create.content.kinetics.belt.behaviour.DirectBeltInputBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.inventory.InvManipulationBehaviour;

import net.createmod.catnip.math.BlockFace;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class FunnelBlockEntity extends SmartBlockEntity {
    private FilteringBehaviour filtering;
    /** Set in addBehaviours; the face it works on is the one behind the funnel. */
    private InvManipulationBehaviour invManipulation;

    public FunnelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        invManipulation = new InvManipulationBehaviour(this,
                (level, pos, state) -> new BlockFace(pos, AbstractFunnelBlock.getFunnelFacing(state).getOpposite()));
        behaviours.add(invManipulation);
        // This stub's filter works only while extracting; in Create it works on brass funnels
        // whichever way they move items.
        filtering = new FilteringBehaviour(this).onlyActiveWhen(this::isExtracting);
        behaviours.add(filtering);
        behaviours.add(new DirectBeltInputBehaviour(this).setInsertionHandler(this::handleDirectInput));
    }

    /** The filter picks what an extracting funnel pulls out. */
    private boolean isExtracting() {
        BlockState state = getBlockState();
        return state.hasProperty(FunnelBlock.EXTRACTING) && state.getValue(FunnelBlock.EXTRACTING);
    }

    /** An item handed in passes the active filter and goes into the block behind; the rest is returned. */
    private ItemStack handleDirectInput(ItemStack stack, Direction side, boolean simulate) {
        if (filtering.isActive() && !filtering.test(stack)) {
            return stack;
        }
        return invManipulation.insert(stack, simulate);
    }

    /** Lines for Create's hover overlay over the block; true when there are some. */
    public boolean addToTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        return false;
    }
}
