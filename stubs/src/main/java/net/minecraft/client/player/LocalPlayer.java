// Stand-in for Minecraft's LocalPlayer: the player of this client.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    /** The messages shown in this client's chat, in order. */
    public final List<Component> chat = new ArrayList<>();
    private int permissionLevel;

    public LocalPlayer(ClientLevel level, ClientPacketListener connection, UUID uuid, String name) {
        super(level, uuid, name);
        this.connection = connection;
    }

    /** The operator level the server told this client. */
    public void setPermissionLevel(int level) { this.permissionLevel = level; }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    @Override
    public void sendSystemMessage(Component message) {
        chat.add(message);
    }
}
