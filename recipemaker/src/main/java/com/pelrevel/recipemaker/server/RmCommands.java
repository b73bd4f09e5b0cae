/*
 * Registers the /recipemaker command, which only tells a player's client which editor screen to
 * open. The bare form opens the hub with an empty argument. The item form opens the item screen
 * with the chosen item's registry id. Both send a compact JSON object holding open and arg over
 * RmNet, as an unsolicited reply with id 0 and ok true.
 */
package com.pelrevel.recipemaker.server;

import com.google.gson.JsonObject;
import com.pelrevel.recipemaker.Json;
import com.pelrevel.recipemaker.net.RmNet;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** The two entry points into the editor; both need permission level 2. */
public final class RmCommands {

    private RmCommands() {}

    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("recipemaker")
                .requires(s -> s.hasPermission(2))
                .executes(ctx -> {
                    // Throws when the source is not a player, such as the server console, so the
                    // command fails instead of sending anything.
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    return open(player, "hub", "");
                })
                .then(Commands.literal("item").then(
                        Commands.argument("item", ItemArgument.item(event.getBuildContext()))
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                    ItemInput input = ItemArgument.getItem(ctx, "item");
                                    // Only the registry key is sent, so any components given with
                                    // the item argument are dropped.
                                    String id = BuiltInRegistries.ITEM.getKey(input.getItem()).toString();
                                    return open(player, "item", id);
                                }))));
    }

    private static int open(ServerPlayer player, String screen, String arg) {
        JsonObject body = new JsonObject();
        body.addProperty("open", screen);
        body.addProperty("arg", arg);
        RmNet.sendToPlayer(player, 0, true, Json.COMPACT.toJson(body));
        // One counts as a single success for the command dispatcher.
        return 1;
    }
}
