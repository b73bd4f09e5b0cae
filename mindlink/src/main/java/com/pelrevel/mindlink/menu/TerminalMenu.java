package com.pelrevel.mindlink.menu;

import com.pelrevel.mindlink.ModRegistry;
import com.pelrevel.mindlink.block.CargoLinkBlockEntity;
import com.pelrevel.mindlink.link.LinkManager;
import com.pelrevel.mindlink.link.LinkSession;
import com.pelrevel.mindlink.net.Net;
import com.pelrevel.mindlink.storage.ShipStorage;

import dev.ryanhcode.sable.companion.SableCompanion;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Shared container for the remote storage UI. The ship's entries live in a
 * transient list synced via custom payloads; the player inventory uses real
 * slots so quick-move and normal clicking work.
 */
public class TerminalMenu extends AbstractContainerMenu {

    public static final int TAKE = 0; // onto the cursor: a full stack, or fill the carried stack
    public static final int TAKE_HALF = 1; // onto the cursor: half of up to a stack, or one more onto the carried stack
    public static final int TAKE_TO_INVENTORY = 2; // straight into the player's inventory
    public static final int DEPOSIT = 3; // whole carried stack into the ship; leftover stays on the cursor
    public static final int DEPOSIT_ONE = 4; // a single item from the carried stack

    private static final int SYNC_TICKS = 10;

    public final BlockPos anchor;
    public final boolean viaLink;
    private final Player player;
    public static final int PANEL_H = 130;

    private int syncTimer;
    private int lastHash;
    private boolean sent;
    /** Forces an immediate resync after an action. */
    private boolean dirty;

    private List<ShipStorage.Entry> entries = List.of();
    private int storages;
    /** Bumps on every content change. */
    private int version;

    /** Client side: reads the anchor and link flag written by {@link #open}. */
    public TerminalMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Must read in the same order open writes: position first, then the flag.
        this(id, inv, buf.readBlockPos(), buf.readBoolean());
    }

    public TerminalMenu(int id, Inventory inv, BlockPos anchor, boolean viaLink) {
        super(ModRegistry.TERMINAL.get(), id);
        this.anchor = anchor;
        this.viaLink = viaLink;
        this.player = inv.player;

        // Player inventory: main rows then hotbar.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(inv, 9 + row * 9 + col, 8 + col * 18, PANEL_H + 18 + row * 18));
        // Hotbar slots, inventory indices 0 to 8, sit below the main rows with a gap.
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(inv, col, 8 + col * 18, PANEL_H + 76));
    }

    /** Server side: open the menu anchored at the given position. */
    public static void open(ServerPlayer player, BlockPos cargo, boolean viaLink) {
        MutableComponent title = Component.translatable(
                viaLink ? "mindlink.terminal.ship" : "block.mindlink.cargo_link");
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new TerminalMenu(id, inv, cargo, viaLink), title),
                buf -> {
                    buf.writeBlockPos(cargo);
                    buf.writeBoolean(viaLink);
                });
    }

    /** Opens the terminal for the player's active link session, if it has cargo. */
    public static void openFromLink(ServerPlayer player) {
        LinkSession session = LinkManager.session(player);
        if (session == null) return;
        if (!session.hasCargo()) {
            player.displayClientMessage(Component.translatable("mindlink.msg.no_cargo")
                    .withStyle(ChatFormatting.GOLD), true);
            return;
        }
        open(player, session.linkPos(), true);
    }

    private @Nullable ShipStorage storage() {
        return player.level() instanceof ServerLevel level
                ? ShipStorage.at(level, anchor, true) : null;
    }

    @Override
    public boolean stillValid(Player player) {
        if (viaLink) {
            LinkSession session = LinkManager.session(player);
            // A link-opened menu stays valid only while the player's session still points at this
            // cargo link, so range is not checked.
            return session != null && session.linkPos().equals(anchor);
        }
        return player.level().getBlockEntity(anchor) instanceof CargoLinkBlockEntity
                && SableCompanion.INSTANCE.distanceSquaredWithSubLevels(
                player.level(), player.getEyePosition(), Vec3.atCenterOf(anchor)) <= 64D;
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        if (!(player instanceof ServerPlayer sp)) return;
        // Resyncs every SYNC_TICKS calls, or at once when dirty. syncTimer starts at 0, so the
        // first call after opening syncs immediately.
        if (--syncTimer > 0 && !dirty) return;
        syncTimer = SYNC_TICKS;
        dirty = false;
        ShipStorage storage = storage();
        List<ShipStorage.Entry> list = storage == null ? List.of() : storage.list();
        int count = storage == null ? 0 : storage.storageCount();
        // Cheap fingerprint of the listing and storage count. An equal hash skips the packet, so a
        // collision can hide a change until contents differ again.
        int hash = count;
        for (ShipStorage.Entry e : list) {
            hash = hash * 31 + ItemStack.hashItemAndComponents(e.item()) * 17
                    + Long.hashCode(e.count());
        }
        // sent makes sure the first snapshot always goes out, even if its hash happens to equal
        // the initial lastHash of 0.
        if (sent && hash == lastHash) return;
        sent = true;
        lastHash = hash;
        Net.sendContents(sp, containerId, list, count);
    }

    public void handleAction(ServerPlayer sp, int action, ItemStack filter) {
        ShipStorage storage = storage();
        if (storage == null) return;
        ItemStack carried = getCarried();
        switch (action) {
            case TAKE, TAKE_HALF -> {
                if (filter.isEmpty()) return;
                ItemStack held = carried;
                if (!held.isEmpty()) {
                    if (!ItemStack.isSameItemSameComponents(held, filter)
                            || held.getCount() >= held.getMaxStackSize()) return;
                    // held is the carried stack itself, so grow updates the cursor in place. TAKE
                    // tops the stack up to its max, while TAKE_HALF adds one item.
                    held.grow(storage.extract(filter, action == TAKE
                            ? held.getMaxStackSize() - held.getCount() : 1, false));
                    break;
                }
                // Nothing carried: take up to a full stack (half of what is available for TAKE_HALF).
                int want = filter.getMaxStackSize();
                if (action == TAKE_HALF) {
                    // Simulated extract, with true as the last argument, to learn how many are
                    // available, capped at one stack, without removing anything.
                    long stock = storage.extract(filter, want, true);
                    // Rounds up, so a single item can still be taken: 5 available gives 3, and 1
                    // gives 1.
                    want = (int) ((stock + 1) / 2);
                }
                int got = storage.extract(filter, want, false);
                if (got > 0) setCarried(filter.copyWithCount(got));
            }
            case TAKE_TO_INVENTORY -> {
                if (filter.isEmpty()) return;
                int got = storage.extract(filter, filter.getMaxStackSize(), false);
                if (got <= 0) return;
                ItemStack stack = filter.copyWithCount(got);
                // add shrinks stack by whatever fits, so anything left afterwards is what the
                // inventory could not take.
                sp.getInventory().add(stack); // remainder goes back to the ship, else is dropped
                if (!stack.isEmpty()) {
                    // Leftover goes back into storage; only what storage refuses is dropped at the
                    // player.
                    ItemStack rest = storage.insert(stack, false);
                    if (!rest.isEmpty()) sp.drop(rest, false);
                }
            }
            case DEPOSIT -> {
                if (!carried.isEmpty()) {
                    setCarried(storage.insert(carried, false)); // leftover stays on the cursor
                }
            }
            case DEPOSIT_ONE -> {
                // The stack is shrunk only when the single item was fully accepted, so a refused
                // item stays on the cursor.
                if (!carried.isEmpty() && storage.insert(carried.copyWithCount(1), false).isEmpty()) {
                    carried.shrink(1);
                }
            }
            // An unknown action code returns before dirty is set, so it forces no resync.
            default -> { return; }
        }
        // Forces a sync in this same call instead of waiting up to SYNC_TICKS.
        dirty = true;
        broadcastChanges();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Storage lives only on the server, so the client side never moves anything. Every slot is
        // a player slot, and quick-move always pushes into the ship.
        if (!(player instanceof ServerPlayer) || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ShipStorage storage = storage();
        if (storage == null) return ItemStack.EMPTY;
        slot.set(storage.insert(slot.getItem(), false)); // whole stack in; leftover stays in place
        dirty = true;
        // Returning EMPTY ends the caller's quick-move loop after a single pass.
        return ItemStack.EMPTY;
    }

    public void setContents(List<ShipStorage.Entry> entries, int storages) {
        this.entries = entries;
        this.storages = storages;
        // Client-side counter that lets screens notice new contents without comparing the lists.
        version++;
    }

    public List<ShipStorage.Entry> entries() {
        return entries;
    }

    public int storages() {
        return storages;
    }

    public int version() {
        return version;
    }
}
