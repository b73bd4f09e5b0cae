/*
 * Registers the /shiplods command tree for the caller's dimension. The bare command counts the
 * stored snapshots and sums their filled cells. The rebuild and forget subcommands both need
 * permission level 2 and ask ShipLodServer to re-snapshot loaded ships; forget first empties the
 * dimension's ShipLodStore and afterwards calls resetPlayers.
 */
package com.pelrevel.sabledhships.server;

import com.pelrevel.sabledhships.ShipSnapshot;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** `/shiplods` diagnostics and recovery. */
public final class ShipLodCommands {

    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("shiplods")
                .executes(ctx -> {
                    ServerLevel level = ctx.getSource().getLevel();
                    ShipLodStore store = ShipLodStore.get(level);
                    int ships = 0;
                    long cells = 0;
                    for (ShipSnapshot snap : store.all()) {
                        ships++;
                        // solidCells is summed into a long, so many large ships cannot overflow
                        // the total.
                        cells += snap.solidCells;
                    }
                    // Lambdas can capture only effectively final locals, hence these copies for
                    // the message supplier.
                    int finalShips = ships;
                    long finalCells = cells;
                    ctx.getSource().sendSuccess(() -> Component.literal(finalShips + " ship LODs in "
                            + level.dimension().location() + " (" + finalCells + " solid cells)"), false);
                    // The ship count doubles as the command's result value, so command blocks and
                    // execute store can read it.
                    return finalShips;
                })
                .then(Commands.literal("rebuild")
                        .requires(s -> s.hasPermission(2))
                        .executes(ctx -> {
                            ShipLodServer.rebuildAll(ctx.getSource().getLevel());
                            // Passing true also reports the message to other operators and the
                            // log; the count query passes false.
                            ctx.getSource().sendSuccess(
                                    () -> Component.literal("Loaded ships will re-snapshot over the next ticks."), true);
                            return 1;
                        }))
                .then(Commands.literal("forget")
                        .requires(s -> s.hasPermission(2))
                        .executes(ctx -> {
                            // Only this dimension's store is cleared here, while resetPlayers
                            // takes no level argument.
                            ShipLodStore.get(ctx.getSource().getLevel()).clear();
                            ShipLodServer.rebuildAll(ctx.getSource().getLevel());
                            ShipLodServer.resetPlayers();
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                    "Forgot every ship LOD in this dimension; loaded ships snapshot again."), true);
                            return 1;
                        })));
    }

    private ShipLodCommands() {}
}
