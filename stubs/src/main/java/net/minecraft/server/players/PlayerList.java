// Stand-in for Minecraft's PlayerList: the logged-in players, their operator status and view distance.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();
    private int viewDistance = 10;

    public List<ServerPlayer> getPlayers() { return players; }
    public int getViewDistance() { return viewDistance; }
    public void setViewDistance(int viewDistance) { this.viewDistance = viewDistance; }
    public boolean isOp(ServerPlayer player) { return ops.contains(player.getUUID()); }
    public void op(ServerPlayer player) { ops.add(player.getUUID()); }
    public void deop(ServerPlayer player) { ops.remove(player.getUUID()); }

    /**
     * This only adds the player to the list, while the game's placeNewPlayer also posts
     * PlayerLoggedInEvent and sets the player up in their level.
     */
    public void placeNewPlayer(ServerPlayer player) { players.add(player); }

    /** The player leaves: {@code PlayerLoggedOutEvent} is posted, then they are gone. */
    public void remove(ServerPlayer player) {
        player.disconnect();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
    }
}
