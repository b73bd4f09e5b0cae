// Stand-in for Minecraft's LocalPlayer: the player of this client.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    /** The movement the keys ask for, as read on the last tick. */
    public Input input = new Input();
    /** The messages shown in this client's chat, in order. */
    public final List<Component> chat = new ArrayList<>();
    private int permissionLevel;

    public LocalPlayer(ClientLevel level, ClientPacketListener connection, UUID uuid, String name) {
        super(level, uuid, name);
        this.connection = connection;
    }

    /**
     * The client's tick of its player: {@code PlayerTickEvent.Pre}, the held movement keys read into the
     * input and {@code MovementInputUpdateEvent} posted, the arm's swing, then {@code PlayerTickEvent.Post}.
     * Moving by the input is not stood in.
     */
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        Options options = Minecraft.getInstance().options;
        input.up = options.keyUp.isDown();
        input.down = options.keyDown.isDown();
        input.left = options.keyLeft.isDown();
        input.right = options.keyRight.isDown();
        input.forwardImpulse = input.up == input.down ? 0.0F : input.up ? 1.0F : -1.0F;
        input.leftImpulse = input.left == input.right ? 0.0F : input.left ? 1.0F : -1.0F;
        input.jumping = options.keyJump.isDown();
        input.shiftKeyDown = options.keyShift.isDown();
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));
        updateSwingTime();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** The operator level the server told this client. */
    public void setPermissionLevel(int level) { this.permissionLevel = level; }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    @Override
    public void sendSystemMessage(Component message) {
        chat.add(message);
    }
}
