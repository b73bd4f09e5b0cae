// Stand-in for Minecraft's ResultContainer: the one slot a crafting menu's result sits in.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ResultContainer implements Container {
    private ItemStack result = ItemStack.EMPTY;

    @Override
    public ItemStack getItem(int slot) { return result; }

    @Override
    public void setItem(int slot, ItemStack stack) { result = stack; }
}
