/*
 * Defines the mod's custom network payloads and their stream codecs, registers their handlers, and
 * offers server-side helpers that send them. Three payloads go to the client (LinkInfo, Hidden,
 * Contents) and are handed to ClientPayloads. Five go to the server (Key, Leave, Wrench,
 * OpenTerminal, TerminalAction) and are routed to LinkManager or TerminalMenu. Every handler
 * defers its work through enqueueWork, so it runs on the main game thread rather than the network
 * thread. Each codec's reader must consume fields in exactly the order its writer produced them.
 */
package com.pelrevel.mindlink.net;

import com.pelrevel.mindlink.MindLink;
import com.pelrevel.mindlink.client.ClientPayloads;
import com.pelrevel.mindlink.link.LinkManager;
import com.pelrevel.mindlink.link.LinkSession;
import com.pelrevel.mindlink.menu.TerminalMenu;
import com.pelrevel.mindlink.storage.ShipStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Network payloads, their handlers and the helpers that send them.
 */
public final class Net {

    /**
     * The ship field of LinkInfo is always written, so sendInfo and sendEnd put this value there
     * when there is no ship id.
     */
    public static final UUID NO_SHIP = new UUID(0, 0);

    /**
     * The registrar is created with a version string, and both sides must agree on it.
     * Client-bound and server-bound payloads are registered separately.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar r = event.registrar("1");
        r.playToClient(LinkInfo.TYPE, LinkInfo.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientPayloads.info(p)));
        r.playToClient(Hidden.TYPE, Hidden.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientPayloads.hidden(p)));
        r.playToClient(Contents.TYPE, Contents.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientPayloads.contents(p)));

        r.playToServer(Key.TYPE, Key.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    // Server-bound handlers check that the sender is a ServerPlayer before acting.
                    // If the check fails, the packet is ignored.
                    if (ctx.player() instanceof ServerPlayer sp) {
                        // Forwards the raw key code and its pressed/released state. LinkManager
                        // interprets them against the session.
                        LinkManager.onKey(sp, p.key(), p.down());
                    }
                }));
        r.playToServer(Leave.TYPE, Leave.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) {
                        LinkManager.unlink(sp, true, null);
                    }
                }));
        r.playToServer(Wrench.TYPE, Wrench.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) {
                        LinkManager.onWrench(sp, p.on());
                    }
                }));
        r.playToServer(OpenTerminal.TYPE, OpenTerminal.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) {
                        TerminalMenu.openFromLink(sp);
                    }
                }));
        // Only act on the terminal menu the action was sent for.
        r.playToServer(TerminalAction.TYPE, TerminalAction.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    // Comparing containerId drops actions that arrive after the player has closed
                    // the menu or switched to another one, so they never reach a different
                    // container.
                    if (ctx.player() instanceof ServerPlayer sp
                            && sp.containerMenu instanceof TerminalMenu menu
                            && menu.containerId == p.containerId()) {
                        menu.handleAction(sp, p.action(), p.item());
                    }
                }));
    }

    // -------------------------------------------------------------- senders

    public static void sendInfo(ServerPlayer player, LinkSession session, boolean created) {
        // A session without a ship id is sent with NO_SHIP, because the codec cannot write a null
        // UUID.
        UUID ship = session.shipId() == null ? NO_SHIP : session.shipId();
        // The range is narrowed to float to fit the payload, and the bound keys are copied out as
        // a plain int array for the varint-array encoding.
        PacketDistributor.sendToPlayer(player, new LinkInfo(true, created, ship,
                session.linkPos(), (float) session.range(), session.breakTicks(),
                session.boundKeys().toIntArray(), session.hasCargo()));
    }

    public static void sendEnd(ServerPlayer player) {
        // An end message is a LinkInfo with linked false, an empty key array and NO_SHIP. The
        // client tells it apart from a live link by that flag alone.
        PacketDistributor.sendToPlayer(player,
                new LinkInfo(false, false, NO_SHIP, BlockPos.ZERO, 0, 10, new int[0], false));
    }

    /** Sends the pilot's hidden state to every player tracking the pilot. */
    public static void broadcastHidden(ServerPlayer pilot, boolean hidden) {
        // Sends the pilot's entity network id rather than its UUID, so clients resolve it against
        // their local entity list.
        PacketDistributor.sendToPlayersTrackingEntity(pilot, new Hidden(pilot.getId(), hidden));
    }

    /** Tells one viewer whether the given player is hidden. */
    public static void sendHidden(ServerPlayer viewer, ServerPlayer target, boolean hidden) {
        PacketDistributor.sendToPlayer(viewer, new Hidden(target.getId(), hidden));
    }

    public static void sendContents(ServerPlayer player, int containerId,
                                    List<ShipStorage.Entry> entries, int storages) {
        PacketDistributor.sendToPlayer(player, new Contents(containerId, entries, storages));
    }

    // ---------------------------------------------------------------- types

    public record LinkInfo(boolean linked, boolean fresh, UUID ship, BlockPos linkPos,
                           float range, float breakTicks, int[] keys, boolean cargo)
            implements CustomPacketPayload {
        public static final Type<LinkInfo> TYPE = new Type<>(MindLink.rl("link_info"));
        /**
         * Java evaluates constructor arguments left to right, so the reader's calls consume the
         * buffer in the same order the writer filled it. Reordering either side would corrupt
         * every field after the change.
         */
        public static final StreamCodec<FriendlyByteBuf, LinkInfo> CODEC = CustomPacketPayload.codec(
                (p, buf) -> {
                    buf.writeBoolean(p.linked);
                    buf.writeBoolean(p.fresh);
                    buf.writeUUID(p.ship);
                    buf.writeBlockPos(p.linkPos);
                    buf.writeFloat(p.range);
                    buf.writeFloat(p.breakTicks);
                    buf.writeVarIntArray(p.keys);
                    buf.writeBoolean(p.cargo);
                },
                buf -> new LinkInfo(buf.readBoolean(), buf.readBoolean(), buf.readUUID(),
                        buf.readBlockPos(), buf.readFloat(), buf.readFloat(),
                        buf.readVarIntArray(), buf.readBoolean()));

        @Override
        public Type<LinkInfo> type() {
            return TYPE;
        }
    }

    /** Whether the entity with the given id is hidden. */
    public record Hidden(int entityId, boolean hidden) implements CustomPacketPayload {
        public static final Type<Hidden> TYPE = new Type<>(MindLink.rl("hidden"));
        public static final StreamCodec<FriendlyByteBuf, Hidden> CODEC = CustomPacketPayload.codec(
                (p, buf) -> {
                    buf.writeVarInt(p.entityId);
                    buf.writeBoolean(p.hidden);
                },
                buf -> new Hidden(buf.readVarInt(), buf.readBoolean()));

        @Override
        public Type<Hidden> type() {
            return TYPE;
        }
    }

    /** Stored item entries and the number of storages, for a container. */
    public record Contents(int containerId, List<ShipStorage.Entry> entries, int storages)
            implements CustomPacketPayload {
        public static final Type<Contents> TYPE = new Type<>(MindLink.rl("contents"));
        /**
         * Uses a registry-aware buffer because the ItemStack codecs need registry access to encode
         * items.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Contents> CODEC = CustomPacketPayload.codec(
                (p, buf) -> {
                    buf.writeVarInt(p.containerId);
                    // Storages are written before the entries, which is not the record's component
                    // order. The reader therefore decodes into locals before calling the
                    // constructor.
                    buf.writeVarInt(p.storages);
                    buf.writeVarInt(p.entries.size());
                    for (ShipStorage.Entry e : p.entries) {
                        // STREAM_CODEC expects non-empty stacks, so every entry must hold a real
                        // item. Each count goes out as a varlong, which keeps large totals intact.
                        ItemStack.STREAM_CODEC.encode(buf, e.item());
                        buf.writeVarLong(e.count());
                    }
                },
                buf -> {
                    int containerId = buf.readVarInt();
                    int storages = buf.readVarInt();
                    // The entry count sent by the writer determines how many item/count pairs
                    // follow. The list is presized to that count.
                    int n = buf.readVarInt();
                    List<ShipStorage.Entry> entries = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) {
                        entries.add(new ShipStorage.Entry(ItemStack.STREAM_CODEC.decode(buf),
                                buf.readVarLong()));
                    }
                    return new Contents(containerId, entries, storages);
                });

        @Override
        public Type<Contents> type() {
            return TYPE;
        }
    }

    public record Key(int key, boolean down) implements CustomPacketPayload {
        public static final Type<Key> TYPE = new Type<>(MindLink.rl("key"));
        public static final StreamCodec<FriendlyByteBuf, Key> CODEC = CustomPacketPayload.codec(
                (p, buf) -> {
                    buf.writeVarInt(p.key);
                    buf.writeBoolean(p.down);
                },
                buf -> new Key(buf.readVarInt(), buf.readBoolean()));

        @Override
        public Type<Key> type() {
            return TYPE;
        }
    }

    public record Leave() implements CustomPacketPayload {
        public static final Type<Leave> TYPE = new Type<>(MindLink.rl("leave"));
        /**
         * A unit codec writes no bytes, and decoding always yields the same instance. The
         * payload's type alone carries the meaning.
         */
        public static final StreamCodec<FriendlyByteBuf, Leave> CODEC = StreamCodec.unit(new Leave());

        @Override
        public Type<Leave> type() {
            return TYPE;
        }
    }

    public record Wrench(boolean on) implements CustomPacketPayload {
        public static final Type<Wrench> TYPE = new Type<>(MindLink.rl("wrench"));
        public static final StreamCodec<FriendlyByteBuf, Wrench> CODEC = CustomPacketPayload.codec(
                (p, buf) -> buf.writeBoolean(p.on),
                buf -> new Wrench(buf.readBoolean()));

        @Override
        public Type<Wrench> type() {
            return TYPE;
        }
    }

    public record OpenTerminal() implements CustomPacketPayload {
        public static final Type<OpenTerminal> TYPE = new Type<>(MindLink.rl("open_terminal"));
        /**
         * Like Leave, this carries no data, and its arrival is the whole request.
         */
        public static final StreamCodec<FriendlyByteBuf, OpenTerminal> CODEC = StreamCodec.unit(new OpenTerminal());

        @Override
        public Type<OpenTerminal> type() {
            return TYPE;
        }
    }

    /** An action on the open terminal menu, with an optional item. */
    public record TerminalAction(int containerId, int action, ItemStack item)
            implements CustomPacketPayload {
        public static final Type<TerminalAction> TYPE = new Type<>(MindLink.rl("terminal_action"));
        /**
         * Needs a registry-aware buffer for the item. OPTIONAL_STREAM_CODEC also accepts an empty
         * stack, which lets actions without an item share this payload.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, TerminalAction> CODEC = CustomPacketPayload.codec(
                (p, buf) -> {
                    buf.writeVarInt(p.containerId);
                    buf.writeVarInt(p.action);
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, p.item);
                },
                buf -> new TerminalAction(buf.readVarInt(), buf.readVarInt(),
                        ItemStack.OPTIONAL_STREAM_CODEC.decode(buf)));

        @Override
        public Type<TerminalAction> type() {
            return TYPE;
        }
    }

    /**
     * A private constructor keeps Net a static-only holder.
     */
    private Net() {
    }
}
