// Stand-in for FTB Teams' Team: a team of players.
package dev.ftb.mods.ftbteams.api;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public interface Team {
    UUID getId();

    Component getName();

    /** The members who are logged in. */
    Collection<ServerPlayer> getOnlineMembers();
}
