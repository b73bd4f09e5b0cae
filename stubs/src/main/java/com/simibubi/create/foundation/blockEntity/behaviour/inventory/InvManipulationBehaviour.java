// Stand-in for Create's InvManipulationBehaviour: puts items into the inventory a block faces.
package com.simibubi.create.foundation.blockEntity.behaviour.inventory;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

public class InvManipulationBehaviour extends CapManipulationBehaviourBase<IItemHandler, InvManipulationBehaviour> {
    public static final BehaviourType<InvManipulationBehaviour> TYPE = new BehaviourType<>();

    public InvManipulationBehaviour(SmartBlockEntity blockEntity, InterfaceProvider target) {
        super(blockEntity, target);
    }

    @Override
    protected BlockCapability<IItemHandler, Direction> capability() { return Capabilities.ItemHandler.BLOCK; }

    /** Puts what fits into the inventory, slot by slot, and returns the rest; nothing moves when simulating. */
    public ItemStack insert(ItemStack stack, boolean simulate) {
        // This looks up the inventory on every call, where Create keeps the one it found between
        // calls.
        findNewCapability();
        if (targetCapability == null) {
            return stack;
        }
        ItemStack rest = stack;
        // This fills slots in order only, while Create stacks onto matching stacks before using
        // empty slots.
        for (int slot = 0; slot < targetCapability.getSlots() && !rest.isEmpty(); slot++) {
            rest = targetCapability.insertItem(slot, rest, simulate);
        }
        return rest;
    }

    @Override
    public BehaviourType<?> getType() { return TYPE; }
}
