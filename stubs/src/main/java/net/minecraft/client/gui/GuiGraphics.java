// Stand-in for Minecraft's GuiGraphics: records what a screen draws (text, items, fills, textures) so it can be read back.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {
    }

    public record Stack(ItemStack stack, int x, int y) {
    }

    public record Rect(int x1, int y1, int x2, int y2, int color) {
    }

    public record Blit(ResourceLocation texture, int x, int y, int width, int height) {
    }

    public final List<Text> texts = new ArrayList<>();
    public final List<Stack> items = new ArrayList<>();
    public final List<Rect> rects = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    /** The tooltip drawn last, if any. */
    public List<Component> tooltip;
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() { return pose; }

    /** The screen's size in GUI units. */
    public int guiWidth() { return Minecraft.getInstance().getWindow().getGuiScaledWidth(); }
    public int guiHeight() { return Minecraft.getInstance().getWindow().getGuiScaledHeight(); }

    /** Centered on {@code x}, with a shadow. */
    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    /** A fill from the top colour to the bottom one; recorded with the top colour. */
    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        fill(x1, y1, x2, y2, colorFrom);
    }

    /**
     * Only the lines are kept here, and the image and mouse position are ignored, where Minecraft
     * draws the tooltip box near the mouse.
     */
    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, int mouseX, int mouseY) {
        tooltip = lines;
    }

    /** A part of a 256 by 256 texture. */
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blit(texture, x, y, u, v, width, height, 256, 256);
    }

    /** Returns the x after the text. */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        // The shadow flag is not recorded, though Minecraft draws a shadow when it is set.
        texts.add(new Text(text, x, y, color));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.toString(), x, y, color, dropShadow);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        rects.add(new Rect(x1, y1, x2, y2, color));
    }

    /** A one-pixel frame: four fills. */
    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        tooltip = lines;
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            items.add(new Stack(stack, x, y));
        }
    }

    /** The count text at the slot's bottom right. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, String text) {
        // Only the count text is recorded here; Minecraft also draws the durability bar and the
        // cooldown overlay.
        if (!stack.isEmpty() && text != null && !text.isEmpty()) {
            drawString(font, text, x + 19 - 2 - font.width(text), y + 6 + 3, 0xFFFFFF, true);
        }
    }

    public void blit(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite,
                     float red, float green, float blue, float alpha) {
        // The tint and the blit offset are dropped here; Minecraft draws the sprite with them.
        blits.add(new Blit(sprite.contents().name(), x, y, width, height));
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        blits.add(new Blit(texture, x, y, width, height));
    }
}
