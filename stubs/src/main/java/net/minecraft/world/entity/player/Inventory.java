// Stand-in for Minecraft's Inventory: a player's 36 slots (0 to 8 the hotbar) and the off hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 40;
    public final Player player;
    private final ItemStack[] items = new ItemStack[41];
    /** The selected hotbar slot. */
    public int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public ItemStack getItem(int slot) { return items[slot]; }

    @Override
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    public Component getDisplayName() { return Component.translatable("container.inventory"); }

    /**
     * Adds the stack to matching stacks first, then to empty main slots; the stack shrinks by what
     * was taken. True when all of it fit.
     */
    public boolean add(ItemStack stack) {
        // The selected and off-hand slots get no first turn here, unlike the game.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int slot = 0; slot < 36 && !stack.isEmpty(); slot++) {
                ItemStack held = items[slot];
                if (pass == 0 ? !held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack) : held.isEmpty()) {
                    int moved = Math.min(stack.getCount(), stack.getMaxStackSize() - held.getCount());
                    if (moved > 0) {
                        items[slot] = stack.copyWithCount(held.getCount() + moved);
                        stack.shrink(moved);
                    }
                }
            }
        }
        return stack.isEmpty();
    }
}
