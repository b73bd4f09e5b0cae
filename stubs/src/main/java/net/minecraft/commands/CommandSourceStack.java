// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, and with what permission.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    /** A player's source: permission 4 for an operator, else 0. */
    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
        // Any operator gets 4 here, where Minecraft uses the level their operator entry holds.
        this.permissionLevel = player.getServer().getPlayerList().isOp(player) ? 4 : 0;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public MinecraftServer getServer() { return player.getServer(); }
    public ServerLevel getLevel() { return player.serverLevel(); }
    public ServerPlayer getPlayer() { return player; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /**
     * broadcastToAdmins is ignored here; Minecraft can also send the message to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        player.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        player.sendSystemMessage(message);
    }
}
