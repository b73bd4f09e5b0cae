package com.pelrevel.recipemaker.net;

import com.pelrevel.recipemaker.RecipeMaker;
import com.pelrevel.recipemaker.server.ServerActions;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The whole wire protocol in one place. Bodies are JSON text, split into chunks of
 * at most 8000 chars per payload and joined again on the receiving side.
 */
public final class RmNet {

    /** Chunk size in chars. */
    private static final int PART_CHARS = 8000;
    /** Most parts a client's body may have, so one sender cannot fill the server's memory. */
    private static final int MAX_PARTS = 64;

    private RmNet() {}

    /** Client-side receiver for reassembled responses. */
    public interface ClientSink {
        void accept(int requestId, boolean ok, String body);
    }

    /**
     * The response handler reads this once into a local. While it is null, finished responses are
     * dropped.
     */
    public static volatile ClientSink clientSink;

    /**
     * Server-side reassembly, keyed by sender: a request's parts go out together, so a sender has
     * one body in flight, and its first part drops whatever the sender left unfinished.
     */
    private static final Map<String, StringBuilder> SERVER_PARTS = new HashMap<>();
    /**
     * Keyed by request id, so all id-0 pushes share one entry.
     */
    private static final Map<Integer, StringBuilder> CLIENT_PARTS = new HashMap<>();

    public static void register(RegisterPayloadHandlersEvent event) {
        // optional() lets the connection go ahead when the other side does not have these payloads
        // registered.
        PayloadRegistrar r = event.registrar("1").optional();
        r.playToServer(Req.TYPE, Req.CODEC, (msg, ctx) -> ctx.enqueueWork(() -> {
            // A message over MAX_PARTS is dropped before anything is buffered. 64 parts of 8000
            // chars cap a body at 512000 chars.
            if (!(ctx.player() instanceof ServerPlayer player) || msg.parts() > MAX_PARTS) return;
            String key = player.getUUID().toString();
            // Handlers run inside enqueueWork on the game's main thread, which is what lets these
            // maps be plain HashMaps.
            String whole = join(SERVER_PARTS, key, msg.part(), msg.parts(), msg.body());
            if (whole != null) ServerActions.handle(player, msg.id(), msg.action(), whole);
        }));
        r.playToClient(Resp.TYPE, Resp.CODEC, (msg, ctx) -> ctx.enqueueWork(() -> {
            String whole = join(CLIENT_PARTS, msg.id(), msg.part(), msg.parts(), msg.body());
            ClientSink sink = clientSink;
            if (whole != null && sink != null) sink.accept(msg.id(), msg.ok(), whole);
        }));
    }

    /** Reassembles multi-part bodies; returns null until the final part arrives. */
    private static <K> String join(Map<K, StringBuilder> parts, K key, int part, int count, String body) {
        // A one-part body bypasses the map and leaves any unfinished entry for the key as it was.
        if (count <= 1) return body;
        StringBuilder sb = part == 0 ? new StringBuilder() : parts.get(key);
        // Part 0 never arrived, or more came before this part than it allows - drop quietly.
        if (sb == null || sb.length() > (long) part * PART_CHARS) return null;
        sb.append(body);
        if (part + 1 < count) {
            parts.put(key, sb);
            return null;
        }
        parts.remove(key);
        return sb.toString();
    }

    /** A sender who leaves in the middle of a body leaves nothing buffered. */
    public static void forget(PlayerEvent.PlayerLoggedOutEvent event) {
        SERVER_PARTS.remove(event.getEntity().getUUID().toString());
    }

    /** Client -> server. */
    public static void sendToServer(int id, String action, String jsonText) {
        split(jsonText, (part, count, chunk) ->
                PacketDistributor.sendToServer(new Req(id, part, count, action, chunk)));
    }

    /** Server -> one client. */
    public static void sendToPlayer(ServerPlayer player, int id, boolean ok, String jsonText) {
        split(jsonText, (part, count, chunk) ->
                PacketDistributor.sendToPlayer(player, new Resp(id, part, count, ok, chunk)));
    }

    private interface PartSink {
        void send(int part, int count, String chunk);
    }

    private static void split(String text, PartSink sink) {
        List<String> parts = new ArrayList<>();
        // The parts.isEmpty() test sends one empty part for empty text, so count is never 0.
        for (int at = 0, end; at < text.length() || parts.isEmpty(); at = end) {
            end = Math.min(text.length(), at + PART_CHARS);
            // Never cut between a high and a low surrogate, which would break the character in two.
            if (end < text.length() && Character.isHighSurrogate(text.charAt(end - 1))) end--;
            parts.add(text.substring(at, end));
        }
        for (int i = 0; i < parts.size(); i++) sink.send(i, parts.size(), parts.get(i));
    }

    /** A request naming a server action; body = JSON. */
    public record Req(int id, int part, int parts, String action, String body) implements CustomPacketPayload {
        public static final Type<Req> TYPE = new Type<>(RecipeMaker.rl("req"));
        /**
         * The action is capped at 64 chars and the body at PART_CHARS, which split never exceeds.
         */
        public static final StreamCodec<ByteBuf, Req> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Req::id,
                ByteBufCodecs.VAR_INT, Req::part,
                ByteBufCodecs.VAR_INT, Req::parts,
                ByteBufCodecs.stringUtf8(64), Req::action,
                ByteBufCodecs.stringUtf8(PART_CHARS), Req::body,
                Req::new);
        @Override public Type<Req> type() { return TYPE; }
    }

    /** body = JSON reply. id 0 = unsolicited push. */
    public record Resp(int id, int part, int parts, boolean ok, String body) implements CustomPacketPayload {
        public static final Type<Resp> TYPE = new Type<>(RecipeMaker.rl("resp"));
        public static final StreamCodec<ByteBuf, Resp> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Resp::id,
                ByteBufCodecs.VAR_INT, Resp::part,
                ByteBufCodecs.VAR_INT, Resp::parts,
                ByteBufCodecs.BOOL, Resp::ok,
                ByteBufCodecs.stringUtf8(PART_CHARS), Resp::body,
                Resp::new);
        @Override public Type<Resp> type() { return TYPE; }
    }
}
