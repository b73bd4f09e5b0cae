// Stand-in for FTB Quests' ServerQuestFile: the quest file of the running server.
package dev.ftb.mods.ftbquests.quest;

import net.minecraft.server.MinecraftServer;

public class ServerQuestFile extends BaseQuestFile {
    /** Set while a server runs. */
    public static ServerQuestFile INSTANCE;

    public final MinecraftServer server;

    public ServerQuestFile(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public boolean isServerSide() { return true; }
}
