// Stand-in for Minecraft's Slot: one slot of a container, as a menu shows it.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Stack limits follow the item only, while Minecraft's slot also caps them by the container's
 * limit.
 */
public class Slot {
    public final Container container;
    private final int slot;
    public final int x;
    public final int y;
    /** The slot's number in its menu. */
    public int index;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() { return container.getItem(slot); }
    public boolean hasItem() { return !getItem().isEmpty(); }
    public void set(ItemStack stack) { container.setItem(slot, stack); }

    /** The player put the stack in the slot, or took what was there. */
    public void setByPlayer(ItemStack stack) { set(stack); }

    /** Tells the container its items changed; the stand-in's containers keep no count of changes. */
    public void setChanged() {
    }

    public boolean mayPlace(ItemStack stack) { return true; }

    /** How many of the stack the slot holds at most. */
    public int getMaxStackSize(ItemStack stack) { return stack.getMaxStackSize(); }

    /** Whether the player may take the slot's item. */
    public boolean mayPickup(Player player) { return true; }
}
