// Stand-in for Minecraft's Minecraft: the client, with its player, level and connection.
package net.minecraft.client;

import java.net.URL;
import java.util.Optional;
import java.util.function.Function;

import com.mojang.blaze3d.platform.Window;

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

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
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
        return texture -> new TextureAtlasSprite(new SpriteContents(texture, null, 16, 16));
    }

    /** Opens the screen (null closes the open one), laid out at the window's GUI size. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** The connection to the server, or null when not in a world. */
    public ClientPacketListener getConnection() { return player == null ? null : player.connection; }
}
