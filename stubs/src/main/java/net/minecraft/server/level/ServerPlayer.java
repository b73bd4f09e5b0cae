// Stand-in for Minecraft's ServerPlayer: a player on the integrated server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

import com.pelrevel.host.Payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode gameMode;
    private boolean disconnected;
    private int containerCounter;
    /** The system messages this player was sent, in order, as their chat shows them. */
    public final List<Component> chat = new ArrayList<>();
    /** The messages shown above this player's hotbar, in order. */
    public final List<Component> actionBar = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public boolean hasDisconnected() { return disconnected; }

    /** The player's tick: an open menu the player can no longer use closes, else it sends its changes. */
    public void tick() {
        if (containerMenu != null) {
            if (containerMenu.stillValid(this)) {
                containerMenu.broadcastChanges();
            } else {
                // Set to null here; Minecraft closes the menu and falls back to the inventory
                // menu.
                containerMenu = null;
            }
        }
    }

    /** The connection closed. */
    public void disconnect() { disconnected = true; }

    @Override
    public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    /** Puts the player in a game mode with the abilities it gives. */
    public boolean setGameMode(GameType gameType) {
        if (!gameMode.changeGameModeForPlayer(gameType)) {
            return false;
        }
        gameType.updatePlayerAbilities(getAbilities());
        onUpdateAbilities();
        return true;
    }

    /**
     * Opens a menu; the client makes its copy from the extra data written after the menu's id.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        // A menu already open is replaced without closing, unlike Minecraft, which closes it
        // first.
        containerMenu = menu;
        Payloads.openMenu(this, menu, provider.getDisplayName(), extraData);
        return OptionalInt.of(containerCounter);
    }

    public MinecraftServer getServer() { return server; }

    /** An operator has level 4, anyone else 0. */
    public boolean hasPermissions(int level) { return (server.getPlayerList().isOp(this) ? 4 : 0) >= level; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this); }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    /** Moves the player, to another level too; a change of level posts {@code PlayerChangedDimensionEvent}. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        boolean changed = level != level();
        setLevel(level);
        setPos(x, y, z);
        if (changed) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
        }
    }

    @Override
    public void sendSystemMessage(Component message) {
        chat.add(message);
    }

    /** To the action bar above the hotbar when {@code overlay}, else to chat. */
    public void displayClientMessage(Component message, boolean overlay) {
        if (overlay) {
            actionBar.add(message);
        } else {
            sendSystemMessage(message);
        }
    }
}
