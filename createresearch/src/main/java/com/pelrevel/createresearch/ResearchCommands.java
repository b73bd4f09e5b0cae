/*
 * Registers the /research command tree and runs its branches against the team point store. The
 * bare command resolves the caller's team through ResearchTeams and reads its balance and
 * deposited points from ResearchPoints. The operator branches need permission level 2; they map
 * each selected player to a team id, then deposit, give or reset once per distinct team.
 */
package com.pelrevel.createresearch;

import com.pelrevel.createresearch.points.ResearchPoints;
import com.pelrevel.createresearch.points.ResearchTeams;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * {@code /research} — shows your team's points, and lets operators add, give or reset points for
 * the teams of the given players.
 */
final class ResearchCommands {

    /**
     * Listened for on the game event bus from the mod constructor. Each operator literal passes
     * its own name as op, which change uses both to pick the action and to build the message key.
     */
    static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("research")
                .executes(ResearchCommands::show)
                .then(Commands.literal("add")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.argument("players", EntityArgument.players())
                                .then(Commands.argument("points", LongArgumentType.longArg(1))
                                        .executes(c -> change(c, "add")))))
                .then(Commands.literal("give")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.argument("players", EntityArgument.players())
                                .then(Commands.argument("points", LongArgumentType.longArg(1))
                                        .executes(c -> change(c, "give")))))
                .then(Commands.literal("reset")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.argument("players", EntityArgument.players())
                                .executes(c -> change(c, "reset")))));
    }

    /**
     * Returns 1 on success and 0 when the caller has no team; a source that is not a player makes
     * getPlayerOrException throw instead.
     */
    private static int show(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        UUID team = ResearchTeams.teamId(player.getUUID()).orElse(null);
        if (team == null) {
            ctx.getSource().sendFailure(Component.translatable("createresearch.command.no_team"));
            return 0;
        }

        ResearchPoints points = ResearchPoints.get(ctx.getSource().getServer());
        // A missing team name shows as "?"; false keeps this reply to the caller rather than
        // echoing it to operators.
        ctx.getSource().sendSuccess(() -> Component.translatable("createresearch.command.show",
                        ResearchTeams.teamName(player.getUUID()).orElse("?"),
                        points.balance(team), points.deposited(team)),
                false);
        return 1;
    }

    private static int change(CommandContext<CommandSourceStack> ctx, String op) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, "players");
        // The reset branch declares no points argument, so its amount is fixed at 0 and only fills
        // the message; add and give accept amounts of 1 or more.
        long amount = op.equals("reset") ? 0 : LongArgumentType.getLong(ctx, "points");

        // Several players may share a team; each team is changed once.
        Set<UUID> teams = new HashSet<>();
        for (ServerPlayer player : players) {
            ResearchTeams.teamId(player.getUUID()).ifPresent(teams::add);
        }
        for (UUID team : teams) {
            switch (op) {
                case "add" -> ResearchPoints.deposit(ctx.getSource().getServer(), team, amount);
                case "give" -> ResearchPoints.give(ctx.getSource().getServer(), team, amount);
                // Only "reset" reaches the default, since register passes just these three op
                // names.
                default -> ResearchPoints.reset(ctx.getSource().getServer(), team);
            }
        }

        // The key is built from op, so add becomes createresearch.command.add. True also
        // broadcasts to operators, and the result counts changed teams, so selecting only teamless
        // players returns 0.
        ctx.getSource().sendSuccess(() -> Component.translatable("createresearch.command." + op,
                        amount, teams.size()),
                true);
        return teams.size();
    }

    private ResearchCommands() {}
}
