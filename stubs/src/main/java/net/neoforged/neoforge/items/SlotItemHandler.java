// Stand-in for NeoForge's SlotItemHandler: a menu slot over one slot of an item handler.
package net.neoforged.neoforge.items;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;
    private final int handlerSlot;

    public SlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(null, index, xPosition, yPosition);
        this.itemHandler = itemHandler;
        this.handlerSlot = index;
    }

    @Override
    public ItemStack getItem() { return itemHandler.getStackInSlot(handlerSlot); }

    @Override
    public void set(ItemStack stack) { ((ItemStackHandler) itemHandler).setStackInSlot(handlerSlot, stack); }

    /**
     * Empty stacks are not refused here, unlike NeoForge, whose mayPlace returns false for them.
     */
    @Override
    public boolean mayPlace(ItemStack stack) { return itemHandler.isItemValid(handlerSlot, stack); }

    @Override
    public int getMaxStackSize(ItemStack stack) { return Math.min(itemHandler.getSlotLimit(handlerSlot), stack.getMaxStackSize()); }
}
