// Stand-in for FTB Quests' ClientQuestFile: the quest file a client was sent, with its own team's data.
package dev.ftb.mods.ftbquests.client;

import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

public class ClientQuestFile extends BaseQuestFile {
    /** Set once the server has sent its quest file. */
    public static ClientQuestFile INSTANCE;

    /** The local player's team's data; null until it arrives. */
    public TeamData selfTeamData;

    public static boolean exists() { return INSTANCE != null; }

    @Override
    public boolean isServerSide() { return false; }
}
