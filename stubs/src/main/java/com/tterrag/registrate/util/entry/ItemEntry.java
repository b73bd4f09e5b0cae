// Stand-in for Registrate's ItemEntry: a registered item.
package com.tterrag.registrate.util.entry;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;

public class ItemEntry<T extends Item> extends RegistryEntry<Item, T> {
    public ItemEntry(DeferredHolder<Item, T> holder) {
        super(holder);
    }

    public ItemStack asStack() { return new ItemStack(get()); }
}
