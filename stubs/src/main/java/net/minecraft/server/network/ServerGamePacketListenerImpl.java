// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server's end of a player's connection.
package net.minecraft.server.network;

import com.pelrevel.host.Payloads;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** Moves the player to a place with a rotation, and tells the client to move there. */
    public void teleport(double x, double y, double z, float yaw, float pitch) {
        player.moveTo(x, y, z, yaw, pitch);
        Payloads.teleported(player);
    }

    /** Whether the player's client can receive payloads of this type. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return Payloads.clientHas(player, type);
    }
}
