// Stand-in for NeoForge's PacketDistributor: sends payloads between the local client and the integrated server.
package net.neoforged.neoforge.network;

import com.pelrevel.host.Payloads;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Payloads.toServer(payload);
        for (CustomPacketPayload p : payloads) {
            Payloads.toServer(p);
        }
    }

    /** To the other players that see the entity. */
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // On a client level nothing is sent, where NeoForge throws IllegalStateException.
        if (entity.level() instanceof ServerLevel level) {
            level.getChunkSource().broadcast(entity, payload);
            for (CustomPacketPayload p : payloads) {
                level.getChunkSource().broadcast(entity, p);
            }
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Payloads.toClient(player, payload);
        for (CustomPacketPayload p : payloads) {
            Payloads.toClient(player, p);
        }
    }
}
