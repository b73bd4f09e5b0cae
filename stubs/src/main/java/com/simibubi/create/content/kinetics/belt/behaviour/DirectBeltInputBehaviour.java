// Stand-in for Create's DirectBeltInputBehaviour: how belts, chutes and other blocks hand items to a block.
package com.simibubi.create.content.kinetics.belt.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

public class DirectBeltInputBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<DirectBeltInputBehaviour> TYPE = new BehaviourType<>();

    /** Takes what it can of a stack handed in from a side; returns the rest. */
    @FunctionalInterface
    public interface InsertionCallback {
        ItemStack apply(ItemStack stack, Direction side, boolean simulate);
    }

    /**
     * By default this stub takes nothing; Create's default puts the stack into the block entity's
     * own item handler.
     */
    private InsertionCallback insertionHandler = (stack, side, simulate) -> stack;

    public DirectBeltInputBehaviour(SmartBlockEntity blockEntity) {
        super(blockEntity);
    }

    public DirectBeltInputBehaviour setInsertionHandler(InsertionCallback handler) {
        insertionHandler = handler;
        return this;
    }

    /** Hands {@code stack} in from {@code side}; returns what the block did not take. */
    public ItemStack handleInsertion(ItemStack stack, Direction side, boolean simulate) {
        return insertionHandler.apply(stack, side, simulate);
    }

    @Override
    public BehaviourType<?> getType() { return TYPE; }
}
