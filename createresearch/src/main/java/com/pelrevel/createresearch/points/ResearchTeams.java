/*
 * Resolves players and team ids to FTB Teams teams and FTB Quests team data, returning empty
 * instead of calling into an unloaded team manager or a null quest file.
 */
package com.pelrevel.createresearch.points;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.Optional;
import java.util.UUID;

/**
 * Convenience lookups from player UUID to FTB Teams.
 *
 * <p>These return empty rather than throwing when the team manager or the quest file is not loaded.
 */
public final class ResearchTeams {

    public static Optional<Team> team(UUID player) {
        if (!FTBTeamsAPI.api().isManagerLoaded()) {
            return Optional.empty();
        }
        return FTBTeamsAPI.api().getManager().getTeamForPlayerID(player);
    }

    public static Optional<TeamData> teamData(UUID player) {
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        if (file == null) {
            return Optional.empty();
        }
        // getOrCreateTeamData may create quest team data for a team that has none yet.
        return team(player).map(file::getOrCreateTeamData);
    }

    public static Optional<UUID> teamId(UUID player) {
        // teamId depends on both the team manager and the quest file, so it can be empty even when
        // team alone finds a team.
        return teamData(player).map(TeamData::getTeamId);
    }

    public static Optional<String> teamName(UUID player) {
        return team(player).map(t -> t.getName().getString());
    }

    public static Optional<Team> byId(UUID teamId) {
        if (!FTBTeamsAPI.api().isManagerLoaded()) {
            return Optional.empty();
        }
        return FTBTeamsAPI.api().getManager().getTeamByID(teamId);
    }

    private ResearchTeams() {}
}
