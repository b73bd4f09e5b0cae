// Stand-in for Refined Storage's ItemResource: an item as a network resource, without a count.
package com.refinedmods.refinedstorage.common.support.resource;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemResource(Item item) implements ResourceKey {
    public static ItemResource ofItemStack(ItemStack stack) {
        // The stack's components are dropped here, unlike Refined Storage, which keeps them.
        return new ItemResource(stack.getItem());
    }

    public ItemStack toItemStack() { return new ItemStack(item); }
}
