// Stand-in for FTB Quests' ServerQuestFile: the quest file of the running server.
package dev.ftb.mods.ftbquests.quest;

import dev.architectury.networking.NetworkManager;
import dev.ftb.mods.ftbquests.net.DeleteObjectMessage;
import dev.ftb.mods.ftbquests.net.SyncQuestsMessage;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerQuestFile extends BaseQuestFile {
    /** Set while a server runs. */
    public static ServerQuestFile INSTANCE;

    public final MinecraftServer server;

    public ServerQuestFile(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public boolean isServerSide() { return true; }

    /** The clients get the file again once an object joins, and told of each object that leaves. */
    @Override
    public void add(QuestObjectBase object) {
        super.add(object);
        sendToAll();
    }

    @Override
    public void remove(QuestObjectBase object) {
        super.remove(object);
        server.getPlayerList().getPlayers().forEach(player -> NetworkManager.sendToPlayer(player, new DeleteObjectMessage(object.id)));
    }

    /** Sends the player the file with their team's progress, as on login and after each change of the file or the progress. */
    public void sendTo(ServerPlayer player) {
        NetworkManager.sendToPlayer(player, new SyncQuestsMessage(this, FTBTeamsAPI.api().getManager()
                .getTeamForPlayerID(player.getUUID()).map(this::getOrCreateTeamData).orElse(null)));
    }

    public void sendToAll() {
        server.getPlayerList().getPlayers().forEach(this::sendTo);
    }
}
