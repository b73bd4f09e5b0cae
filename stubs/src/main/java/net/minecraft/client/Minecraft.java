// Stand-in for Minecraft's Minecraft: the client, with its player, level and connection.
package net.minecraft.client;

import java.net.URL;
import java.util.Optional;
import java.util.function.Function;

import com.mojang.blaze3d.platform.Window;
import com.pelrevel.host.Payloads;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    /** The block the player looks at, as last picked, or null (entities are not picked). */
    public BlockHitResult hitResult;
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Options options = new Options();
    private final SoundManager soundManager = new SoundManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockColors blockColors = new BlockColors();
    /** The open screen, or null in the world. */
    public Screen screen;
    public final MouseHandler mouseHandler = new MouseHandler();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final Font font = new Font();
    private final Window window = new Window();
    private final TextureManager textureManager = new TextureManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    /** The resource packs: the {@code assets/} of the class path. */
    private final ResourceManager resourceManager = location -> {
        URL url = ClassLoader.getSystemResource("assets/" + location.getNamespace() + "/" + location.getPath());
        return Optional.ofNullable(url).map(Resource::new);
    };

    public static Minecraft getInstance() { return INSTANCE; }
    public SoundManager getSoundManager() { return soundManager; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
    public BlockColors getBlockColors() { return blockColors; }
    public Window getWindow() { return window; }
    public TextureManager getTextureManager() { return textureManager; }
    public ItemRenderer getItemRenderer() { return itemRenderer; }
    public ResourceManager getResourceManager() { return resourceManager; }

    /** The sprites of an atlas, by texture. */
    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) {
        // The atlas is ignored and each call makes a new 16 by 16 sprite; the game looks the
        // sprite up in that atlas.
        return texture -> new TextureAtlasSprite(new SpriteContents(texture, null, 16, 16));
    }

    /** Opens the screen (null closes the open one), laid out at the window's GUI size. */
    public void setScreen(Screen screen) {
        // The old screen gets no removed() call, and null never opens the title or death screen as
        // the game does.
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** The attack, use and pick keys' presses since the last tick, with no screen open. */
    public void handleKeybinds() {
        while (options.keyAttack.consumeClick()) {
            startAttack();
        }
        while (options.keyUse.consumeClick()) {
            startUseItem();
        }
        while (options.keyPickItem.consumeClick()) {
            pickBlock();
        }
    }

    /** Posts {@code InteractionKeyMappingTriggered}: when cancelled, the hand swings if the event says so. True when not cancelled. */
    private boolean interactionKeyTriggered() {
        InputEvent.InteractionKeyMappingTriggered event = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered());
        if (event.isCanceled() && event.shouldSwingHand()) {
            player.swing(InteractionHand.MAIN_HAND);
        }
        return !event.isCanceled();
    }

    /** The attack swings the hand; breaking the block looked at is not stood in. */
    private void startAttack() {
        if (interactionKeyTriggered()) {
            player.swing(InteractionHand.MAIN_HAND);
        }
    }

    /**
     * The use on the block looked at, with the main hand: the client's {@code RightClickBlock}, then the use goes
     * to the server, which the game sends whether or not that was cancelled (cancelling stops only the client's
     * own part). The client's result is the cancellation result, else the server's; the hand swings when it
     * consumed the action. The off hand and uses in the air are not stood in.
     */
    private void startUseItem() {
        if (interactionKeyTriggered() && hitResult != null) {
            PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player));
            InteractionResult result = Payloads.useItemOn(InteractionHand.MAIN_HAND, hitResult);
            if ((event.isCanceled() ? event.getCancellationResult() : result).consumesAction()) {
                player.swing(InteractionHand.MAIN_HAND);
            }
        }
    }

    /** The pick on a block posts {@code InteractionKeyMappingTriggered}; choosing the block's item for the hand is not stood in. */
    private void pickBlock() {
        if (hitResult != null) {
            NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered());
        }
    }

    /** The connection to the server, or null when not in a world. */
    public ClientPacketListener getConnection() { return player == null ? null : player.connection; }
}
