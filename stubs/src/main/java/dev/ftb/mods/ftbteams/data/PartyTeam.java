// Stand-in for FTB Teams' PartyTeam: a team players join together.
package dev.ftb.mods.ftbteams.data;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import dev.ftb.mods.ftbteams.api.Team;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PartyTeam implements Team {
    private final MinecraftServer server;
    private final UUID id;
    private final String name;
    final Set<UUID> members = new LinkedHashSet<>();

    PartyTeam(MinecraftServer server, UUID id, String name) {
        this.server = server;
        this.id = id;
        this.name = name;
    }

    @Override
    public UUID getId() { return id; }

    @Override
    public Component getName() { return Component.literal(name); }

    @Override
    public Collection<ServerPlayer> getOnlineMembers() {
        return server.getPlayerList().getPlayers().stream().filter(p -> members.contains(p.getUUID())).toList();
    }
}
