package com.pelrevel.datarack.menu;

import com.pelrevel.datarack.RackRegistry;
import com.pelrevel.datarack.RackTier;
import com.pelrevel.datarack.block.DataRackBlock;
import com.pelrevel.datarack.block.DataRackBlockEntity;
import com.pelrevel.datarack.data.RackData;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * A data rack's GUI: the rack's card slots (up to 12) laid out in one or two centred rows above the
 * player inventory, plus synced energy, research and status readouts.
 */
public class DataRackMenu extends AbstractContainerMenu {
    /** ContainerData sync slots: stored FE, capacity, FE per tick and research-per-minute ×100, each a lo/hi pair, then the status ordinal. */
    public static final int DATA_COUNT = 9;
    public static final int PANEL_H = 92;

    public final RackTier tier;
    /** How many of the rack's card slots the menu shows (clamped to 0..12). */
    public final int rackSlots;
    private final ContainerData data;
    private final ContainerLevelAccess access;

    public DataRackMenu(int id, Inventory inv, RegistryFriendlyByteBuf extraData) {
        // The position is read before the slot count, so the server has to write them in that
        // order; the client always starts with empty data that the server fills by sync.
        this(id, inv, clientRack(inv, extraData.readBlockPos()), extraData.readVarInt(), new SimpleContainerData(DATA_COUNT));
    }

    /** The client's rack block entity at {@code pos}, or {@code null} if there is none. */
    @Nullable
    private static DataRackBlockEntity clientRack(Inventory inv, BlockPos pos) {
        return inv.player.level().getBlockEntity(pos) instanceof DataRackBlockEntity rack ? rack : null;
    }

    public DataRackMenu(int id, Inventory inv, @Nullable DataRackBlockEntity rack, int rackSlots, ContainerData data) {
        super(RackRegistry.RACK_MENU.get(), id);
        this.tier = rack == null ? RackTier.BRASS : rack.tier();
        // A count above 12 or below 0 from the buffer is clamped, so slot indices never pass the
        // 12-slot fallback handler.
        this.rackSlots = Math.max(0, Math.min(RackData.MAX_SLOTS, rackSlots));
        this.data = data;
        this.access = rack == null ? ContainerLevelAccess.NULL : ContainerLevelAccess.create(rack.getLevel(), rack.getBlockPos());
        // Captured for stillValid; without a rack the menu falls back to AIR and is never valid.
        this.block = rack == null ? Blocks.AIR : rack.getBlockState().getBlock();

        // Without a rack (client with no block entity) the slots are backed by a throwaway handler.
        ItemStackHandler handler = rack == null ? new ItemStackHandler(RackData.MAX_SLOTS) : rack.inventory();
        // Rack slots come first, so menu indices 0..rackSlots-1 are the rack and quickMoveStack
        // relies on that split.
        for (int i = 0; i < this.rackSlots; i++) addSlot(new SlotItemHandler(handler, i, slotX(i, this.rackSlots), slotY(i, this.rackSlots)));

        // Player main inventory uses container indices 9..35; the hotbar (0..8) is added after it,
        // at y 168.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(inv, 9 + row * 9 + col, 8 + col * 18, 110 + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(inv, col, 8 + col * 18, 168));

        addDataSlots(data);
    }

    private static int perRow(int rackSlots) {
        // Seven slots give 4 per row, so the second row holds 3; 12 gives two rows of 6.
        return rackSlots <= 6 ? rackSlots : (rackSlots + 1) / 2;   // 1 row if it fits, else 2 equal
    }

    /**
     * Screen x/y of rack slot {@code i}, within the panel: one row when six or fewer slots are shown,
     * else two balanced rows, centred horizontally.
     */
    public static int slotX(int i, int rackSlots) {
        int perRow = perRow(rackSlots);
        // Centres the row in a 138-wide area: with 6 per row, (138 - 108) / 2 = 15, so the first
        // slot sits at x 24.
        return 8 + (138 - perRow * 18) / 2 + 1 + (i % perRow) * 18;
    }
    public static int slotY(int i, int rackSlots) {
        // Two rows start 7 higher than one row, keeping the block of slots vertically centred.
        return (rackSlots <= 6 ? 26 : 19) + (i / perRow(rackSlots)) * 18;
    }

    /** Joins the lo/hi 16-bit halves at {@code low} and {@code low + 1} into one int. */
    private int whole(int low) { return (data.get(low) & 0xFFFF) | ((data.get(low + 1) & 0xFFFF) << 16); }
    /** Total FE stored in the rack. */
    public int stored() { return whole(0); }
    /** Rack FE capacity. */
    public int capacity() { return whole(2); }
    /** Energy use in FE per tick. */
    public int fePerTick() { return whole(4); }
    /** The rack's research production, points/min (synced ×100). */
    public float researchPerMinute() { return whole(6) / 100f; }
    /** The rack's current status. */
    public DataRackBlockEntity.Status status() {
        DataRackBlockEntity.Status[] all = DataRackBlockEntity.Status.values();
        // floorMod keeps an out-of-range or negative synced ordinal inside the array instead of
        // throwing.
        return all[Math.floorMod(data.get(8), all.length)];
    }

    @Override
    public boolean stillValid(Player player) {
        // With no rack the block is AIR, so this is false and the menu closes at once.
        return block instanceof DataRackBlock
                && stillValid(access, player, block);
    }

    /** The rack's block, used by {@link #stillValid(Player)}. */
    private final Block block;

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;

        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();

        int rackEnd = this.rackSlots;
        int invEnd = this.slots.size();

        // Indices below rackEnd are rack slots; everything after them is player inventory.
        if (index < rackEnd) {
            // Rack slot -> player inventory + hotbar.
            if (!this.moveItemStackTo(stack, rackEnd, invEnd, true)) return ItemStack.EMPTY;
        } else {
            // Only a card (one with a mechanism) goes onto the rack.
            if (RackData.mechanism(stack) == null || !this.moveItemStackTo(stack, 0, rackEnd, false)) return ItemStack.EMPTY;
        }
        // An emptied slot is set through setByPlayer so the change is reported; a partial move
        // only marks it changed.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // Returning a non-empty copy makes the caller repeat the move until nothing more fits.
        return copy;
    }
}
