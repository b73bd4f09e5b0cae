/*
 * Draws a link panel centered at the top of the screen every frame while ClientLink reports a
 * link, the GUI is shown and a player exists. It reads the mode, distance, range and wrench flag
 * from ClientLink and the bound key names from ClientInit. The panel is sized from the measured
 * text widths. It then paints a brass frame, a state line, a key hint line and, in build mode
 * only, a range bar.
 */
package com.pelrevel.mindlink.client;

import com.simibubi.create.AllItems;

import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

/** Slim top-center HUD: brass frame, link state, and (in build mode) a range meter. */
public final class LinkHud {
    private static final int BRASS = 0xFFE3B65C;
    private static final int BRASS_DARK = 0xFF8A5A24;
    private static final int BRASS_LIGHT = 0xFFFCE7A1;
    private static final int PANEL = 0xD01B140D;
    private static final int TEXT = 0xFFE8E0D0;
    private static final int DIM = 0xFFA89A84;
    private static final int HELM = 0xFF7FE8FF;
    private static final int BAR_BG = 0xFF2A2017;
    private static final int WRENCH_TEXT = 0xFFFFD27F;
    /**
     * Created on the first draw that shows the wrench, then reused.
     */
    private static ItemStack wrenchIcon;

    static void render(GuiGraphics gfx, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (!ClientLink.linked || mc.options.hideGui || mc.player == null) return;

        Font font = mc.font;
        boolean helm = ClientLink.mode == ClientLink.Mode.HELM;
        MutableComponent line1 = Component.translatable(helm ? "mindlink.hud.helm" : "mindlink.hud.build");
        String toggle = ClientInit.TOGGLE.getTranslatedKeyMessage().getString();
        String leave = ClientInit.LEAVE.getTranslatedKeyMessage().getString();
        String wrenchKey = ClientInit.WRENCH.getTranslatedKeyMessage().getString();
        MutableComponent hint = helm
                ? Component.translatable("mindlink.hud.hint_helm", toggle, leave)
                : Component.translatable("mindlink.hud.hint_build", toggle, wrenchKey, leave);

        MutableComponent rangeTxt = Component.translatable("mindlink.hud.range",
                String.format(Locale.ROOT, "%.0f", ClientLink.distance),
                String.format(Locale.ROOT, "%.0f", ClientLink.range));
        boolean showWrench = !helm && ClientLink.wrench;
        MutableComponent wrenchTxt = Component.translatable("mindlink.hud.wrench");
        // Space for the wrench icon and its label. The icon is 16 px drawn at 0.75 scale, so 12
        // px, plus a gap. The value is zero unless in build mode with the wrench flag set.
        int wrenchExtra = showWrench ? 14 + font.width(wrenchTxt) : 0;

        int line1W = font.width(line1) + wrenchExtra + font.width(rangeTxt) + 16;
        // Width is at least 150, otherwise the wider of the hint and line one plus 12 px padding.
        // For example, a 180 px hint and a 160 px line one give w = 192.
        int w = Math.max(150, Math.max(font.width(hint), line1W) + 12);
        // Build mode is 6 px taller to fit the 3 px bar drawn at y + 26.
        int h = helm ? 26 : 32;
        int x = (gfx.guiWidth() - w) / 2;
        int y = 4;

        // Panel with brass frame and corner studs.
        gfx.fill(x, y, x + w, y + h, PANEL);
        gfx.fill(x, y, x + w, y + 1, BRASS_LIGHT);
        gfx.fill(x, y + h - 1, x + w, y + h, BRASS_DARK);
        gfx.fill(x, y, x + 1, y + h, BRASS);
        gfx.fill(x + w - 1, y, x + w, y + h, BRASS_DARK);
        gfx.fill(x + 2, y + 2, x + 4, y + 4, BRASS);
        gfx.fill(x + w - 4, y + 2, x + w - 2, y + 4, BRASS);

        // Line 1: state label, optional wrench pill, range token — right-aligned.
        gfx.drawString(font, line1, x + 7, y + 4, helm ? HELM : BRASS, true);
        if (showWrench) {
            int ix = x + 7 + font.width(line1) + 5;
            // Push and pop keep the translate and 0.75 scale to the icon alone, so the label after
            // it draws at normal size.
            gfx.pose().pushPose();
            gfx.pose().translate(ix, y + 2, 0);
            gfx.pose().scale(0.75f, 0.75f, 1f);
            if (wrenchIcon == null) wrenchIcon = AllItems.WRENCH.asStack();
            gfx.renderItem(wrenchIcon, 0, 0);
            gfx.pose().popPose();
            gfx.drawString(font, wrenchTxt, ix + 14, y + 4, WRENCH_TEXT, true);
        }
        // Right-aligned to 7 px inside the right edge, whatever the panel width.
        gfx.drawString(font, rangeTxt, x + w - 7 - font.width(rangeTxt), y + 4, TEXT, true);

        // Line 2: hint.
        gfx.drawString(font, hint, x + 6, y + 15, DIM, false);

        if (!helm) {
            // Build mode: range bar under the hint.
            int bx = x + 6, bw = w - 12, by = y + 26;
            // The fraction is clamped to 1 and is 0 when range is not positive, which avoids
            // dividing by zero. For example, distance 45 of range 50 gives 0.9. That is not above
            // 0.9, so the bar stays orange rather than red.
            float frac = ClientLink.range <= 0 ? 0f
                    : (float) Math.min(1.0, ClientLink.distance / ClientLink.range);
            gfx.fill(bx, by, bx + bw, by + 3, BAR_BG);
            // Brass up to 0.7, orange above 0.7, red above 0.9.
            int c = frac > 0.9f ? 0xFFFF6B5B : frac > 0.7f ? 0xFFFFB347 : BRASS;
            gfx.fill(bx, by, bx + Math.round(bw * frac), by + 3, c);
        }
    }

    private LinkHud() {}
}
