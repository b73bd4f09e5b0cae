// Stand-in for FTB Quests' BaseQuestFile: the quests, and each team's progress in them.
package dev.ftb.mods.ftbquests.quest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import dev.ftb.mods.ftbquests.events.ClearFileCacheEvent;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import net.minecraft.world.entity.player.Player;

public abstract class BaseQuestFile {
    private final List<QuestObjectBase> objects = new ArrayList<>();
    private final Map<UUID, TeamData> teamData = new HashMap<>();
    /**
     * newID counts up from 1 in this stub; FTB Quests picks random unused ids.
     */
    private long lastId;

    public abstract boolean isServerSide();

    /** An id for a new object of the file. */
    public long newID() { return ++lastId; }

    /** Every object of the file that is a {@code type}, in the order they joined. */
    public <T extends QuestObjectBase> List<T> collect(Class<T> type) {
        return objects.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** An object joins the file, whose cached data is then cleared. */
    public void add(QuestObjectBase object) {
        objects.add(object);
        clearCachedData();
    }

    /** An object leaves the file, whose cached data is then cleared. */
    public void remove(QuestObjectBase object) {
        objects.remove(object);
        clearCachedData();
    }

    public void clearCachedData() {
        ClearFileCacheEvent.EVENT.invoker().accept(this);
    }

    public TeamData getNullableTeamData(UUID teamId) { return teamData.get(teamId); }

    public TeamData getOrCreateTeamData(Team team) {
        return teamData.computeIfAbsent(team.getId(), id -> new TeamData(id, this));
    }

    /** The data of the player's team; empty for a player without a team. */
    public Optional<TeamData> getTeamData(Player player) {
        if (!FTBTeamsAPI.api().isManagerLoaded()) {
            return Optional.empty();
        }
        return FTBTeamsAPI.api().getManager().getTeamForPlayerID(player.getUUID()).map(team -> getNullableTeamData(team.getId()));
    }
}
