/*
 * Defines the four server-to-client ship LOD messages and registers them under one protocol
 * version. Each record pairs a Type id in the sabledhships namespace with a StreamCodec: full and
 * pose hand their body to ShipSnapshot and ShipPose serialization, remove carries only a UUID, and
 * clear carries nothing. On receipt, each handler queues its work through enqueueWork and then
 * calls the matching ClientSink method.
 */
package com.pelrevel.sabledhships.net;

import com.pelrevel.sabledhships.ShipPose;
import com.pelrevel.sabledhships.ShipSnapshot;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Ship-LOD network protocol (server to client).
 */
public final class LodNet {

    private static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath("sabledhships", path);
    }

    /** Full snapshot: the whole ship LOD (palette + cells + pose). */
    public record FullPayload(ShipSnapshot snapshot) implements CustomPacketPayload {
        public static final Type<FullPayload> TYPE = new Type<>(rl("full"));
        /**
         * The encoder delegates entirely to ShipSnapshot.write and the decoder to
         * ShipSnapshot.read, so the wire layout is whatever those two agree on and they must stay
         * symmetric.
         */
        public static final StreamCodec<FriendlyByteBuf, FullPayload> CODEC = StreamCodec.of(
                (buf, p) -> p.snapshot.write(buf),
                buf -> new FullPayload(ShipSnapshot.read(buf)));
        @Override public Type<FullPayload> type() { return TYPE; }
    }

    /** Pose-only update for an already-known ship. */
    public record PosePayload(UUID id, ShipPose pose) implements CustomPacketPayload {
        public static final Type<PosePayload> TYPE = new Type<>(rl("pose"));
        /**
         * The UUID is written first, then the pose, and the decoder reads them in that order;
         * changing the order on one side only would corrupt the stream.
         */
        public static final StreamCodec<FriendlyByteBuf, PosePayload> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeUUID(p.id);
                    p.pose.write(buf);
                },
                buf -> new PosePayload(buf.readUUID(), ShipPose.read(buf)));
        @Override public Type<PosePayload> type() { return TYPE; }
    }

    /** Forget a ship. */
    public record RemovePayload(UUID id) implements CustomPacketPayload {
        public static final Type<RemovePayload> TYPE = new Type<>(rl("remove"));
        public static final StreamCodec<FriendlyByteBuf, RemovePayload> CODEC = StreamCodec.of(
                (buf, p) -> buf.writeUUID(p.id),
                buf -> new RemovePayload(buf.readUUID()));
        @Override public Type<RemovePayload> type() { return TYPE; }
    }

    /** Drop every known ship. */
    public record ClearPayload() implements CustomPacketPayload {
        public static final Type<ClearPayload> TYPE = new Type<>(rl("clear"));
        /**
         * StreamCodec.unit writes no bytes and yields the given instance on decode, which is
         * enough because the record has no fields.
         */
        public static final StreamCodec<FriendlyByteBuf, ClearPayload> CODEC = StreamCodec.unit(new ClearPayload());
        @Override public Type<ClearPayload> type() { return TYPE; }
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Both sides register under version "1"; optional() lets a connection go ahead when the
        // other side does not have these payloads.
        PayloadRegistrar registrar = event.registrar("1").optional();
        registrar.playToClient(FullPayload.TYPE, FullPayload.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientSink.full(p.snapshot)));
        registrar.playToClient(PosePayload.TYPE, PosePayload.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientSink.pose(p.id, p.pose)));
        registrar.playToClient(RemovePayload.TYPE, RemovePayload.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientSink.remove(p.id)));
        registrar.playToClient(ClearPayload.TYPE, ClearPayload.CODEC,
                (p, ctx) -> ctx.enqueueWork(ClientSink::clear));
    }

    private LodNet() {}
}
