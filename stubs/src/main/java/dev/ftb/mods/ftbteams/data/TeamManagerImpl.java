// Stand-in for FTB Teams' TeamManagerImpl: the running server's teams and who is in each.
package dev.ftb.mods.ftbteams.data;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A party keeps its id across restarts: it is made from the party's name. */
public class TeamManagerImpl implements TeamManager {
    /** Set while a server runs. */
    public static TeamManagerImpl INSTANCE;

    private final MinecraftServer server;
    private final Map<UUID, PartyTeam> teams = new HashMap<>();
    private final Map<UUID, PartyTeam> byPlayer = new HashMap<>();

    public TeamManagerImpl(MinecraftServer server) {
        this.server = server;
    }

    /** Makes a party (or finds the one of that name) with the player in it. */
    public PartyTeam createParty(ServerPlayer owner, String name) {
        UUID id = UUID.nameUUIDFromBytes(("Party:" + name).getBytes(StandardCharsets.UTF_8));
        PartyTeam team = teams.computeIfAbsent(id, i -> new PartyTeam(server, i, name));
        join(owner, team);
        return team;
    }

    /** The player leaves their team, if any, for this one. */
    public void join(ServerPlayer player, PartyTeam team) {
        PartyTeam old = byPlayer.put(player.getUUID(), team);
        if (old != null) {
            old.members.remove(player.getUUID());
        }
        team.members.add(player.getUUID());
    }

    @Override
    public Optional<Team> getTeamForPlayerID(UUID player) { return Optional.ofNullable(byPlayer.get(player)); }

    @Override
    public Optional<Team> getTeamByID(UUID team) { return Optional.ofNullable(teams.get(team)); }
}
