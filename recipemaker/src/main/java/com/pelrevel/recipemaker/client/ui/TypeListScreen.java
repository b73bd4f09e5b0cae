/*
 * Lists the recipe schemas from Schemas.available() as a scrolling, filterable list and opens the
 * editor for the clicked one. Each filter change calls refilter, which rebuilds rows as one flat
 * list of section-header strings and Schema entries. A header is added whenever a matching
 * schema's group differs from the previous match's group. Rendering and clicks both read rows from
 * the current scroll offset, so the two stay aligned. Typing resets scroll to 0, so a shorter list
 * is never viewed past its end.
 */
package com.pelrevel.recipemaker.client.ui;

import com.pelrevel.recipemaker.client.model.Schema;
import com.pelrevel.recipemaker.client.model.Schemas;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Searchable list of recipe types, grouped into sections. */
public final class TypeListScreen extends RmScreen {

    /**
     * Height of one list row in pixels, shared by drawing, hit-testing and the visible row count.
     */
    private static final int ROW = 18;

    private String query = "";
    private int scroll;
    /** Mixed list of String (section header) and Schema rows. */
    private List<Object> rows = List.of();

    public TypeListScreen(Screen parent) {
        super(Component.literal("New recipe"), parent, 330, 250);
    }

    @Override
    protected void build() {
        // Each keystroke stores the text, jumps back to the top and rebuilds rows.
        setInitialFocus(field(left + 8, top + 18, pw - 16, query, "Filter types",
                s -> { query = s; scroll = 0; refilter(); }));
        // Opens the editor on a raw schema seeded with the shaped crafting type, whatever the
        // filter shows.
        button("Raw JSON (any type)", "Write the recipe JSON yourself - works for every recipe type in the game",
                left + 8, top + ph - 22, 130,
                () -> minecraft.setScreen(Editors.create(this, Schemas.raw("minecraft:crafting_shaped"))));
        button("Back", left + pw - 58, top + ph - 22, 50, this::onClose);
        // Runs once at build so the list is filled before any text is typed.
        refilter();
    }

    private void refilter() {
        // An empty or blank query matches every schema.
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<Object> out = new ArrayList<>();
        String section = null;
        for (Schema s : Schemas.available()) {
            boolean match = q.isEmpty()
                    || s.title.toLowerCase(Locale.ROOT).contains(q)
                    || s.type.contains(q)
                    || s.group.toLowerCase(Locale.ROOT).contains(q);
            if (!match) continue;
            // Consecutive matches that share a group share one header, so a filter that leaves no
            // schemas of a group also drops its header.
            if (!s.group.equals(section)) {
                section = s.group;
                out.add(section);
            }
            out.add(s);
        }
        rows = out;
    }

    private int listTop() { return top + 38; }
    /**
     * Rows that fit between the list top and the buttons; with a panel height of 250 this is 184 /
     * 18 = 10 rows.
     */
    private int visible() { return (ph - 66) / ROW; }

    @Override
    protected void renderUnder(GuiGraphics g, int mx, int my, float pt) {
        Draw.inset(g, left + 7, listTop() - 1, pw - 14, visible() * ROW + 2);
    }

    @Override
    protected void renderOver(GuiGraphics g, int mx, int my, float pt) {
        int vis = visible();
        // Stops at whichever comes first, the visible row count or the end of rows.
        for (int i = 0; i < vis && scroll + i < rows.size(); i++) {
            Object row = rows.get(scroll + i);
            int y = listTop() + i * ROW;
            if (row instanceof String section) {
                g.drawString(font, section, left + 12, y + 5, 0xFFFF55, true);
            } else {
                Schema s = (Schema) row;
                boolean hover = mx >= left + 8 && mx < left + pw - 8 && my >= y && my < y + ROW;
                if (hover) g.fill(left + 8, y, left + pw - 8, y + ROW, 0x40FFFFFF);
                ResourceLocation iconId = ResourceLocation.tryParse(s.icon);
                // An icon id that does not parse, or names no registered item, shows a barrier
                // item.
                g.renderItem(new ItemStack(iconId == null ? Items.BARRIER
                        : BuiltInRegistries.ITEM.getOptional(iconId).orElse(Items.BARRIER)), left + 20, y + 1);
                g.drawString(font, s.title, left + 40, y + 5, 0xFFFFFF, false);
                String right = s.type + (s.detected ? "  (detected)" : "");
                g.drawString(font, right, left + pw - 12 - font.width(right), y + 5, 0xA0A0A0, false);
            }
        }
        if (rows.size() > vis) {
            g.drawString(font, "wheel to scroll", left + pw - 90, top + ph - 18, Draw.TEXT_DIM, false);
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button == 0 && mx >= left + 8 && mx < left + pw - 8
                && my >= listTop() && my < listTop() + visible() * ROW) {
            // Row under the cursor plus the scroll offset: 40 px below the list top with scroll 3
            // gives 3 + 2 = 5.
            int idx = scroll + (int) ((my - listTop()) / ROW);
            // Header rows fail the Schema check, so clicking one falls through to the default
            // handling.
            if (idx < rows.size() && rows.get(idx) instanceof Schema s) {
                minecraft.setScreen(Editors.create(this, s));
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // Each wheel notch moves three rows, up when dy is positive, clamped to 0..rows minus
        // visible; with 25 rows and 10 visible, scroll stays within 0..15.
        scroll = Math.max(0, Math.min(Math.max(0, rows.size() - visible()), scroll - (int) Math.signum(dy) * 3));
        return true;
    }
}
