// Stand-in for Create's FilteringBehaviour: an item filter on a block, which may be switched off.
package com.simibubi.create.foundation.blockEntity.behaviour.filtering;

import java.util.function.Supplier;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.world.item.ItemStack;

public class FilteringBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<FilteringBehaviour> TYPE = new BehaviourType<>();

    private ItemStack filter = ItemStack.EMPTY;
    private Supplier<Boolean> isActive = () -> true;

    public FilteringBehaviour(SmartBlockEntity blockEntity) {
        super(blockEntity);
    }

    public FilteringBehaviour onlyActiveWhen(Supplier<Boolean> condition) {
        isActive = condition;
        return this;
    }

    public boolean isActive() { return isActive.get(); }

    /** An empty filter lets every item through, else only the filter's item. */
    public boolean test(ItemStack stack) {
        // This stub matches only the exact item; Create also reads list and attribute filter
        // items.
        return filter.isEmpty() || ItemStack.isSameItemSameComponents(filter, stack);
    }

    @Override
    public BehaviourType<?> getType() { return TYPE; }
}
