package com.pelrevel.mindlink.link;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.pelrevel.mindlink.LinkState;
import com.pelrevel.mindlink.storage.ShipStorage;
import com.simibubi.create.AllItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Cargo handling while a player is linked to a ship that carries storage.
 *
 * Wrench: a Create wrench can stand in for the held stack for the
 * duration of a use-on-block call.
 *
 * Placement: each placed block is paid with the matching item taken from
 * the linked ship's storage, and the item the placement took from the
 * hand is given back.
 *
 * Collection: items dropped during a collection scope go into the ship's
 * storage; what does not fit goes to the player's inventory, and any rest
 * stays on the ground.
 */
public final class CargoActions {

    /** A placement that may be paid from the ship's storage. */
    private static final class Pending {
        final ServerPlayer player;
        final InteractionHand hand;
        final ItemStack like;
        final int countBefore;
        boolean paid;

        Pending(ServerPlayer player, InteractionHand hand, ItemStack stack) {
            this.player = player;
            this.hand = hand;
            // A one-item copy serves as the match key for extraction and refund; countBefore
            // records the hand count at scope start.
            this.like = stack.copyWithCount(1);
            this.countBefore = stack.getCount();
        }
    }

    /** Storage lookup done once per collection scope. */
    private static final class Collector {
        @Nullable ShipStorage storage;
        boolean looked;
        final ServerPlayer player;

        Collector(ServerPlayer player) {
            this.player = player;
        }
    }

    private static final ThreadLocal<Pending> CURRENT = new ThreadLocal<>();
    private static final ThreadLocal<Collector> COLLECTING = new ThreadLocal<>();

    private CargoActions() {}

    // Placement

    /** Opens a placement scope for a placeable block in hand. */
    public static void begin(ServerPlayer player, ItemStack stack, InteractionHand hand) {
        // Clears any scope left open by an earlier call that never reached end, so a stale Pending
        // is never paid or refunded.
        CURRENT.remove();
        if (!(stack.getItem() instanceof BlockItem)
                || player.hasInfiniteMaterials() || !LinkState.isLinked(player)) return;
        LinkSession session = LinkManager.session(player);
        if (session == null || !session.hasCargo()) return;
        CURRENT.set(new Pending(player, hand, stack));
    }

    /** Closes a placement scope. When the ship paid for the block, the
     *  item the placement took from the hand is given back. */
    public static void end(ServerPlayer player) {
        Pending pending = CURRENT.get();
        CURRENT.remove();
        // The identity check keeps a scope opened for one player from refunding another; an unpaid
        // placement leaves the hand as the placement left it.
        if (pending == null || !pending.paid || pending.player != player) return;
        ItemStack held = player.getItemInHand(pending.hand);
        // Placing the last item empties the hand, so one item is restored into the empty slot.
        if (held.isEmpty()) {
            player.setItemInHand(pending.hand, pending.like.copyWithCount(1));
        } else if (ItemStack.isSameItemSameComponents(held, pending.like)
                && held.getCount() < pending.countBefore) {
            held.grow(1);
        }
    }

    /** Takes one matching item from the ship's storage when the block is placed. */
    static void onPlace(BlockEvent.EntityPlaceEvent event) {
        Pending pending = CURRENT.get();
        // The paid flag limits each scope to one extraction, even if several place events fire for
        // it.
        if (pending == null || pending.paid || event.getEntity() != pending.player) return;
        ShipStorage storage = storage(pending.player);
        // Marks paid only when exactly one item came out; otherwise the player pays from the hand
        // as usual.
        if (storage == null || storage.extract(pending.like, 1, false) != 1) return;
        pending.paid = true;
    }

    // Wrench

    /** Whether the player's link session has wrench mode on. */
    public static boolean wrenching(ServerPlayer player) {
        LinkSession session = LinkManager.session(player);
        return session != null && session.wrench;
    }

    /**
     * Puts a Create wrench in the player's hand for the duration of a
     * use-on-block call, then restores the held item.
     */
    public static InteractionResult useAsWrench(ServerPlayer player, Level level,
            InteractionHand hand, BlockHitResult hit,
            Operation<InteractionResult> call) {
        // The original stack is kept so the finally block restores it even when the call throws.
        ItemStack held = player.getItemInHand(hand);
        ItemStack wrench = AllItems.WRENCH.asStack();
        player.setItemInHand(hand, wrench);
        try {
            return call.call(player, level, wrench, hand, hit);
        } finally {
            player.setItemInHand(hand, held);
        }
    }

    // Collection

    /** Opens a collection scope for a linked player. */
    public static void beginCollect(ServerPlayer player) {
        if (LinkState.isLinked(player)) {
            COLLECTING.set(new Collector(player));
        } else {
            COLLECTING.remove();
        }
    }

    public static void endCollect() {
        COLLECTING.remove();
    }

    /** Redirects dropped items spawned during a collection scope. */
    static void onJoin(EntityJoinLevelEvent event) {
        // Only fresh server-side item entities are redirected; entities loaded from disk are never
        // collected.
        if (event.getLevel().isClientSide() || event.loadedFromDisk()
                || !(event.getEntity() instanceof ItemEntity entity)) return;
        Collector collector = COLLECTING.get();
        if (collector == null) return;
        // Storage is resolved once per scope, so many drops cost one lookup; a null result is also
        // cached.
        if (!collector.looked) {
            collector.storage = storage(collector.player);
            collector.looked = true;
        }
        // Works on a copy so the entity keeps its stack until the remainder is known.
        ItemStack stack = entity.getItem().copy();
        if (collector.storage != null) {
            stack = collector.storage.insert(stack, false);
        }
        // Inventory add shrinks the stack by what it took, so what is left afterwards stays on the
        // ground.
        if (!stack.isEmpty()) collector.player.getInventory().add(stack);
        // Fully absorbed drops are cancelled and never spawn; partial ones spawn with the
        // remainder.
        if (stack.isEmpty()) {
            event.setCanceled(true);
        } else {
            entity.setItem(stack);
        }
    }

    /** The linked ship's storage while the session has cargo, else null. */
    @Nullable
    private static ShipStorage storage(ServerPlayer player) {
        LinkSession session = LinkManager.session(player);
        if (session == null || !session.hasCargo()) return null;
        return ShipStorage.at(LinkManager.levelOf(session), session.linkPos(), true);
    }
}
