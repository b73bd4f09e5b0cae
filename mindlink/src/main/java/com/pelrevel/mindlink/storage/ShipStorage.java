/*
 * Gathers the item storages around a dock and treats them as one pool for listing, extracting and
 * inserting. The storages are item handler capabilities and, when Refined Storage is loaded, RS
 * network storage components. at() walks the block entities that Ships.forEachBlockEntity yields
 * for the dock's sub-level within the off-ship radius. It filters out Mind Link blocks, NOT_CARGO
 * blocks, right chest halves, duplicate handlers, and handlers that are too small and not tagged
 * CARGO. list() merges counts by item and components, extract() takes from handlers before
 * networks, and insert() fills matching slots, then networks, then empty slots.
 */
package com.pelrevel.mindlink.storage;

import com.pelrevel.mindlink.Config;
import com.pelrevel.mindlink.ModRegistry;
import com.pelrevel.mindlink.block.CargoLinkBlockEntity;
import com.pelrevel.mindlink.block.MindLinkBlockEntity;
import com.pelrevel.mindlink.link.Ships;

import dev.ryanhcode.sable.sublevel.SubLevel;

import it.unimi.dsi.fastutil.Hash;
import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenCustomHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/** Item storages and Refined Storage networks found around a dock. */
public final class ShipStorage {
    /**
     * One merged item: the stack is a count-1 key copy, and count is a long because network totals
     * can exceed a stack or an int.
     */
    public record Entry(ItemStack item, long count) {
    }

    /** Same item = same item + same data components, ignoring count. */
    public static final Hash.Strategy<ItemStack> SAME_ITEM = new Hash.Strategy<>() {
        @Override
        public int hashCode(ItemStack stack) {
            return stack == null ? 0 : ItemStack.hashItemAndComponents(stack);
        }

        @Override
        public boolean equals(ItemStack a, ItemStack b) {
            return a == b
                    || a != null && b != null && ItemStack.isSameItemSameComponents(a, b);
        }
    };

    /**
     * Checked once when the class loads; RsBridge is only reached when this is true.
     */
    private static final boolean RS = ModList.get().isLoaded("refinedstorage");

    private final List<IItemHandler> handlers;
    private final List<Object> networks;

    private ShipStorage(List<IItemHandler> handlers, List<Object> networks) {
        this.handlers = handlers;
        this.networks = networks;
    }

    @Nullable
    public static ShipStorage at(ServerLevel level, BlockPos dock, boolean cargoRequired) {
        SubLevel sub = Ships.at(level, dock);
        List<IItemHandler> handlers = new ArrayList<>();
        List<Object> networks = new ArrayList<>();
        // Identity, not equals: the same handler reached from several blocks counts once.
        IdentityHashMap<IItemHandler, Boolean> seen = new IdentityHashMap<>();
        // A one-element array so the lambda can set the flag.
        boolean[] cargo = {false};
        int minSlots = Config.MIN_SLOTS.get();
        Ships.forEachBlockEntity(level, sub, dock, Config.OFF_SHIP_RADIUS.get(), be -> {
            if (be.isRemoved()) {
                return;
            }
            // Cargo link blocks only mark that the dock has cargo; they are never added as
            // storage.
            if (be instanceof CargoLinkBlockEntity) {
                cargo[0] = true;
                return;
            }
            if (be instanceof MindLinkBlockEntity) {
                return;
            }
            // RS blocks contribute their networks rather than any item handler of their own.
            if (RS && isRefinedStorage(be)) {
                RsBridge.collect(level, be, networks);
                return;
            }
            BlockState host = be.getBlockState();
            if (host.is(ModRegistry.NOT_CARGO)) {
                return;
            }
            // Only one half of a double chest is used, so its inventory is not counted twice.
            if (host.hasProperty(ChestBlock.TYPE) && host.getValue(ChestBlock.TYPE) == ChestType.RIGHT) {
                return;
            }
            IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, be.getBlockPos(), host, be, null);
            // put returns the previous value, so a non-null result means this handler was already
            // taken from another block.
            if (handler == null || seen.put(handler, true) != null) {
                return;
            }
            // A handler with fewer slots than MIN_SLOTS is kept only if its block is tagged CARGO;
            // with MIN_SLOTS at 9, a 5-slot handler counts only when tagged.
            if (handler.getSlots() < minSlots && !host.is(ModRegistry.CARGO)) {
                return;
            }
            handlers.add(handler);
        });
        // When a cargo link is required and none was found, the result is null even if storages
        // exist; otherwise an empty ShipStorage may be returned.
        return cargoRequired && !cargo[0] ? null : new ShipStorage(handlers, networks);
    }

    /** Matched by block-entity type namespace. */
    private static boolean isRefinedStorage(BlockEntity be) {
        ResourceLocation id = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType());
        return id != null && id.getNamespace().equals("refinedstorage");
    }

    public boolean isEmpty() {
        return handlers.isEmpty() && networks.isEmpty();
    }

    public int storageCount() {
        return handlers.size() + networks.size();
    }

    /** Aggregate view of everything across the storages, first-seen order. */
    public List<Entry> list() {
        Object2LongLinkedOpenCustomHashMap<ItemStack> total = new Object2LongLinkedOpenCustomHashMap<>(SAME_ITEM);
        // A stack object already counted is skipped, so one instance reported through several
        // slots adds its count only once.
        IdentityHashMap<ItemStack, Boolean> probed = new IdentityHashMap<>();
        for (IItemHandler handler : handlers) {
            for (int i = 0; i < handler.getSlots(); i++) {
                ItemStack stack = handler.getStackInSlot(i);
                if (stack.isEmpty() || probed.put(stack, true) != null) {
                    continue;
                }
                add(total, stack, stack.getCount());
            }
        }
        for (Object network : networks) {
            RsBridge.list(network, total);
        }
        List<Entry> out = new ArrayList<>(total.size());
        for (Object2LongMap.Entry<ItemStack> e : total.object2LongEntrySet()) {
            out.add(new Entry(e.getKey(), e.getLongValue()));
        }
        return out;
    }

    public static void add(Object2LongLinkedOpenCustomHashMap<ItemStack> total, ItemStack stack, long amount) {
        if (!total.containsKey(stack)) {
            // The key is a count-1 copy, so later changes to the slot's stack cannot alter the map
            // key, and the linked map keeps first-seen order.
            total.put(stack.copyWithCount(1), 0L);
        }
        // addTo finds the entry through SAME_ITEM, so 32 and 16 of the same item with the same
        // components total 48.
        total.addTo(stack, amount);
    }

    /** Returns the amount actually extracted. */
    public int extract(ItemStack wanted, int amount, boolean simulate) {
        int left = amount;
        for (IItemHandler handler : handlers) {
            // Each matching slot is asked only for what is still missing.
            for (int i = 0; i < handler.getSlots() && left > 0; i++) {
                if (!ItemStack.isSameItemSameComponents(handler.getStackInSlot(i), wanted)) {
                    continue;
                }
                left -= handler.extractItem(i, left, simulate).getCount();
            }
            // Returns as soon as the handlers cover the request, and the networks are not touched.
            if (left <= 0) {
                return amount;
            }
        }
        for (Object network : networks) {
            if (left <= 0) {
                break;
            }
            left -= RsBridge.extract(network, wanted, left, simulate);
        }
        // The result can be less than requested; when simulating, nothing moves and the result is
        // what the storages report they would give.
        return amount - left;
    }

    /** Fill-then-overflow: matching stacks first, then networks, then any empty slot. */
    public ItemStack insert(ItemStack stack, boolean simulate) {
        // Works on a copy so the caller's stack is unchanged; the return is what did not fit, and
        // it is empty when everything was placed.
        ItemStack left = stack.copy();
        for (IItemHandler handler : handlers) {
            for (int i = 0; i < handler.getSlots() && !left.isEmpty(); i++) {
                if (ItemStack.isSameItemSameComponents(handler.getStackInSlot(i), left)) {
                    left = handler.insertItem(i, left, simulate);
                }
            }
        }
        for (Object network : networks) {
            if (left.isEmpty()) {
                break;
            }
            left = RsBridge.insert(network, left, simulate);
        }
        // Empty slots come last, so existing stacks and networks absorb items before any new slot
        // is taken.
        for (IItemHandler handler : handlers) {
            for (int i = 0; i < handler.getSlots() && !left.isEmpty(); i++) {
                if (handler.getStackInSlot(i).isEmpty()) {
                    left = handler.insertItem(i, left, simulate);
                }
            }
        }
        return left;
    }
}
