// Stand-in for Minecraft's AbstractContainerMenu: an open menu, its slots and the stack on the cursor.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    /** The synced ints: each added data with its index, then what was last sent of each. */
    private final List<ContainerData> data = new ArrayList<>();
    private final List<Integer> dataIndexes = new ArrayList<>();
    private final List<Integer> sentData = new ArrayList<>();
    private final List<ItemStack> sentSlots = new ArrayList<>();
    private ItemStack sentCarried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** Syncs each of the data's ints to the client's copy of the menu. */
    protected void addDataSlots(ContainerData added) {
        for (int i = 0; i < added.getCount(); i++) {
            data.add(added);
            dataIndexes.add(i);
        }
    }

    /** A menu opened at a block stays usable while the block is there and the player within 8 blocks of it. */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.position().distanceToSqr(Vec3.atCenterOf(pos)) <= 64.0, true);
    }

    /**
     * Moves the stack into the slots {@code start} to {@code end} (backwards when {@code reverse}): onto
     * the same items first, then into empty slots that take it. True when any of it moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        // The empty-slot pass fills every empty slot that fits; the game fills one slot and stops.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < end - start && !stack.isEmpty(); i++) {
                Slot slot = slots.get(reverse ? end - 1 - i : start + i);
                ItemStack held = slot.getItem();
                boolean fits = pass == 0 ? !held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)
                        : held.isEmpty() && slot.mayPlace(stack);
                int count = fits ? Math.min(stack.getCount(), slot.getMaxStackSize(stack) - held.getCount()) : 0;
                if (count > 0) {
                    slot.set(stack.copyWithCount(held.getCount() + count));
                    stack.shrink(count);
                    moved = true;
                }
            }
        }
        return moved;
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) { this.synchronizer = synchronizer; }

    /** A slot the server sent. */
    public void setItem(int slot, int stateId, ItemStack stack) { slots.get(slot).set(stack); }

    /** A synced int the server sent. */
    public void setData(int id, int value) { data.get(id).set(dataIndexes.get(id), value); }

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack carried) { this.carried = carried; }

    /** Sends the slots, synced ints and the stack on the cursor that changed since they were last sent. */
    public void broadcastChanges() {
        if (sentCarried.getCount() != carried.getCount() || !ItemStack.isSameItemSameComponents(sentCarried, carried)) {
            sentCarried = carried.copy();
            if (synchronizer != null) {
                synchronizer.sendCarriedChange(this, carried.copy());
            }
        }
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (i == sentSlots.size()) {
                sentSlots.add(null);
            }
            ItemStack sent = sentSlots.get(i);
            if (sent == null || sent.getCount() != stack.getCount() || !ItemStack.isSameItemSameComponents(sent, stack)) {
                sentSlots.set(i, stack.copy());
                if (synchronizer != null) {
                    synchronizer.sendSlotChange(this, i, stack.copy());
                }
            }
        }
        for (int id = 0; id < data.size(); id++) {
            int value = data.get(id).get(dataIndexes.get(id));
            if (id == sentData.size()) {
                sentData.add(null);
            }
            if (!Integer.valueOf(value).equals(sentData.get(id))) {
                sentData.set(id, value);
                if (synchronizer != null) {
                    synchronizer.sendDataChange(this, id, value);
                }
            }
        }
    }

    public abstract boolean stillValid(Player player);

    /** Shift-click on a slot; returns what is left to move, empty to stop. */
    public abstract ItemStack quickMoveStack(Player player, int index);
}
