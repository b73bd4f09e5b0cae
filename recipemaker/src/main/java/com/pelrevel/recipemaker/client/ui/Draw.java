package com.pelrevel.recipemaker.client.ui;

import com.pelrevel.recipemaker.client.model.RStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;

/** One place for all pixel-drawing conventions: slots, the recipe panel, ghost items and tiny labels. */
public final class Draw {

    /* ---- GUI skin: beveled panels ---- */
    public static final int TEXT = 0x404040;       // label grey
    public static final int TEXT_DIM = 0x7A7A7A;   // hint text
    public static final int OK = 0x1F7A1F;         // green for success
    public static final int ERR = 0xB02020;        // red for failure

    /** A beveled raised panel. */
    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, 0xFF000000);                     // outer 1-px black border
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFFC6C6C6);     // panel face
        g.fill(x + 1, y + 1, x + w - 2, y + 2, 0xFFFFFFFF);         // white highlight: top
        g.fill(x + 1, y + 1, x + 2, y + h - 2, 0xFFFFFFFF);         // white highlight: left
        g.fill(x + 2, y + h - 2, x + w - 1, y + h - 1, 0xFF555555); // dark shadow: bottom
        g.fill(x + w - 2, y + 2, x + w - 1, y + h - 1, 0xFF555555); // dark shadow: right
    }

    /** A sunken well for text inputs and empty input slots: dark edges in the raised-panel scheme. */
    public static void inset(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, 0xFF8B8B8B);                     // well floor
        g.fill(x, y, x + w - 1, y + 1, 0xFF373737);                 // shadow: top
        g.fill(x, y, x + 1, y + h - 1, 0xFF373737);                 // shadow: left
        g.fill(x + 1, y + h - 1, x + w, y + h, 0xFFFFFFFF);         // highlight: bottom
        g.fill(x + w - 1, y + 1, x + w, y + h, 0xFFFFFFFF);         // highlight: right
    }

    /** 18x18 slot frame (dark top/left + white bottom/right recess). */
    public static void slot(GuiGraphics g, int x, int y) {
        inset(g, x, y, 18, 18);
    }

    /** Slot hover: fills the slot's inner 16x16 square with the given color. */
    public static void highlight(GuiGraphics g, int x, int y, int color) {
        g.fill(x + 1, y + 1, x + 17, y + 17, color);
    }

    /**
     * The one place that knows what an ingredient/output slot looks like: the real item/fluid with
     * its amount, plus "#" (tag), % / exact chance. Placed at an 18px slot top-left.
     *
     * @param exactChance show the chance as a real factor instead of a percentage
     */
    public static void stack(GuiGraphics g, Font font, RStack stack, int x, int y, boolean exactChance) {
        if (stack == null || stack.isEmpty()) {
            return;
        }
        // Without a loaded level the time is 0, so cycling displays hold their first entry until a
        // world exists.
        long time = Minecraft.getInstance().level == null ? 0 : Minecraft.getInstance().level.getGameTime();
        if (stack.isFluid()) {
            // a 16x16 fluid icon with the amount over the bottom-right corner
            fluid(g, stack.fluid(time), x + 1, y + 1);
            // The amount goes right-aligned at x + 17, so it ends at the slot's inner right edge
            // and grows leftwards.
            small(g, font, amount(stack.amount), x + 17, y + 12, 0xFFFFFF, true);
        } else {
            ItemStack item = stack.display(time);
            g.renderItem(item, x + 1, y + 1);
            g.renderItemDecorations(font, item, x + 1, y + 1, stack.count > 1 ? String.valueOf(stack.count) : "");
        }
        if (stack.isTag()) {
            small(g, font, "#", x + 17, y + 1, 0xFFFF55, true);
        }
        if (exactChance) {
            // Exact mode always prints the chance, even 1 as "1"; percent mode only labels chances
            // below 1, so 0.05 shows "5%".
            small(g, font, trim(stack.chance), x + 1, y + 1, 0x55FFFF, false);
        } else if (stack.chance < 1f) {
            small(g, font, Math.round(stack.chance * 100) + "%", x + 1, y + 1, 0xFFFF55, false);
        }
    }

    /**
     * Draws a fluid's still texture as a 16x16 icon at (x, y), tinted with the fluid's tint color
     * (a fully transparent tint is drawn opaque).
     */
    public static void fluid(GuiGraphics g, Fluid fluid, int x, int y) {
        if (fluid == null || fluid == Fluids.EMPTY) {
            return;
        }
        IClientFluidTypeExtensions ext = IClientFluidTypeExtensions.of(fluid);
        ResourceLocation texture = ext.getStillTexture();
        if (texture == null) {
            return;
        }
        TextureAtlasSprite sprite = Minecraft.getInstance()
                .getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(texture);
        int tint = ext.getTintColor();
        // The alpha byte is the top 8 bits, so a tint of 0x00RRGGBB gives a = 0 and is drawn with
        // alpha 1 instead of vanishing.
        float a = ((tint >> 24) & 0xFF) / 255f;
        g.blit(x, y, 0, 16, 16, sprite, ((tint >> 16) & 0xFF) / 255f, ((tint >> 8) & 0xFF) / 255f,
                (tint & 0xFF) / 255f, a == 0 ? 1f : a);
    }

    /** Half-scale text with a shadow; with rightAlign the text ends at x instead of starting there. */
    public static void small(GuiGraphics g, Font font, String text, int x, int y, int color, boolean rightAlign) {
        g.pose().pushPose();
        // Lifting the text 300 units toward the viewer keeps labels above the item model and its
        // count drawn just before.
        g.pose().translate(0, 0, 300);
        g.pose().scale(0.5f, 0.5f, 1f);
        // Coordinates are doubled because the pose is now half scale; right alignment subtracts
        // the full-scale width, so e.g. x = 17 puts the text end at 34 scaled, which is 17 on
        // screen.
        int sx = rightAlign ? x * 2 - font.width(text) : x * 2;
        g.drawString(font, text, sx, y * 2, color, true);
        g.pose().popPose();
    }

    public static String amount(int mb) {
        // Only whole multiples of 1000 switch units: 2000 gives "2B", while 1500 and 500 stay
        // "1500" and "500".
        return mb >= 1000 && mb % 1000 == 0 ? (mb / 1000) + "B" : String.valueOf(mb);
    }

    /** Float -> "5" / "0.05" without Float.toString noise. */
    public static String trim(float f) {
        // Non-whole values are rounded to two decimals, so 0.333 gives "0.33"; whole values drop
        // the ".0", so 5.0 gives "5".
        return f == (int) f ? String.valueOf((int) f) : String.valueOf(Math.round(f * 100) / 100f);
    }

    /**
     * Returns the text unchanged when it fits, otherwise cuts it so the cut plus "..." fits
     * maxWidth; if maxWidth is narrower than "..." the result is "..." alone.
     */
    public static String clip(Font font, String text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text;
        }
        return font.plainSubstrByWidth(text, Math.max(0, maxWidth - font.width("..."))) + "...";
    }

    private Draw() {}
}
