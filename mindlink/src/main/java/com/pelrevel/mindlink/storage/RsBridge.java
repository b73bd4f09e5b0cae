/*
 * Talks to Refined Storage networks through its API types while callers hold the networks as plain
 * Objects. collect turns a block entity into the storage components of the networks its node
 * containers belong to. list, extract and insert cast those components back and read or move
 * items, mapping simulate to Action.SIMULATE or Action.EXECUTE.
 */
package com.pelrevel.mindlink.storage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;
import com.refinedmods.refinedstorage.neoforge.api.RefinedStorageNeoForgeApi;

import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenCustomHashMap;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Reflection-free Refined Storage access. Only called when RS is installed. */
final class RsBridge {
    static void collect(ServerLevel level, BlockEntity be, List<Object> out) {
        var provider = level.getCapability(RefinedStorageNeoForgeApi.INSTANCE.getNetworkNodeContainerProviderCapability(), be.getBlockPos(), be.getBlockState(), be, null);
        if (provider == null) {
            return;
        }
        for (var container : provider.getContainers()) {
            // A container with no node, or with a node not attached to a network, is skipped.
            var network = container.getNode() == null ? null : container.getNode().getNetwork();
            if (network == null) {
                continue;
            }
            var storage = network.getComponent(StorageNetworkComponent.class);
            // Several RS blocks on one network yield the same component, so contains keeps a
            // single entry per network and its items are not listed or moved twice.
            if (storage != null && !out.contains(storage)) {
                out.add(storage);
            }
        }
    }

    static void list(Object component, Object2LongLinkedOpenCustomHashMap<ItemStack> total) {
        for (var amount : ((StorageNetworkComponent) component).getAll()) {
            // Only item resources are merged into the total; other resource types are skipped.
            if (amount.resource() instanceof ItemResource resource) {
                ShipStorage.add(total, resource.toItemStack(), amount.amount());
            }
        }
    }

    static long extract(Object component, ItemStack stack, long amount, boolean simulate) {
        // Returns how much the network extracted, or would extract when simulating, which can be
        // below amount.
        return ((StorageNetworkComponent) component).extract(ItemResource.ofItemStack(stack), amount, simulate ? Action.SIMULATE : Action.EXECUTE, Actor.EMPTY);
    }

    static ItemStack insert(Object component, ItemStack stack, boolean simulate) {
        long inserted = ((StorageNetworkComponent) component).insert(ItemResource.ofItemStack(stack), stack.getCount(), simulate ? Action.SIMULATE : Action.EXECUTE, Actor.EMPTY);
        // Returns the leftover: empty when everything fit, otherwise a copy holding the uninserted
        // count, so 64 offered with 40 accepted gives 24.
        return inserted >= stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount((int) (stack.getCount() - inserted));
    }

    private RsBridge() {}
}
