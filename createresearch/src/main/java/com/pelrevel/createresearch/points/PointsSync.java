/*
 * Keeps each client's copy of its team's Research Points balance and lifetime deposits in step
 * with the server. The server builds a Payload from ResearchPoints in send, which runs on login,
 * whenever ResearchPoints changes a team's points (through sendToTeam), and every 100 ticks for
 * all players. On the client the registered handler hands the two numbers to ResearchClientData.
 * Players whose team cannot be resolved receive zeros.
 */
package com.pelrevel.createresearch.points;

import com.pelrevel.createresearch.CreateResearch;
import com.pelrevel.createresearch.ResearchClientData;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Pushes the player's team balance and lifetime deposits to their client.
 *
 * <p>Sent on login, whenever the team's points change, and periodically to every online player.
 */
public final class PointsSync {

    public static void register(RegisterPayloadHandlersEvent event) {
        // Protocol version "1"; the handler queues the update with enqueueWork so
        // ResearchClientData is written on the client's main thread, not the network thread.
        event.registrar("1")
            .playToClient(
                Payload.TYPE,
                Payload.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ResearchClientData.set(payload.balance(), payload.deposited())));
    }

    public static void send(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        // The team id comes through the quest file's TeamData, so it is empty when FTB Quests has
        // no loaded quest file, and the player then gets a zero payload.
        UUID team = ResearchTeams.teamId(player.getUUID()).orElse(null);
        ResearchPoints points = ResearchPoints.get(server);
        PacketDistributor.sendToPlayer(player,
            team == null ? new Payload(0, 0) : new Payload(points.balance(team), points.deposited(team)));
    }

    /** Resends the points to every online member of the team. */
    public static void sendToTeam(MinecraftServer server, UUID team) {
        ResearchTeams.byId(team).ifPresent(found -> {
            for (ServerPlayer player : found.getOnlineMembers()) {
                send(player);
            }
        });
    }

    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            send(player);
        }
    }

    /** Five seconds between periodic resends. */
    private static final int RESEND_TICKS = 100;

    public static void onServerTick(ServerTickEvent.Post event) {
        // Only ticks whose count is a multiple of 100 resend, so tick 300 sends to everyone and
        // tick 301 returns at once.
        if (event.getServer().getTickCount() % RESEND_TICKS != 0) {
            return;
        }
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            send(player);
        }
    }

    public record Payload(long balance, long deposited) implements CustomPacketPayload {
        public static final Type<Payload> TYPE = new Type<>(CreateResearch.rl("points"));
        /**
         * VAR_LONG writes small values in fewer bytes, and the field order here, balance then
         * deposited, must match between server and client.
         */
        public static final StreamCodec<ByteBuf, Payload> CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_LONG, Payload::balance, ByteBufCodecs.VAR_LONG, Payload::deposited, Payload::new);

        @Override
        public Type<Payload> type() {
            return TYPE;
        }
    }

    private PointsSync() {}
}
