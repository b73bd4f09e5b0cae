/*
 * Main menu of the editor. build places full-width buttons 20 px apart from the panel top. Each
 * button opens another screen with this one as its parent, except the bottom row: /reload sends a
 * request and reports the reply in the status line, and Close shuts the menu. renderOver draws a
 * wrapped note below the buttons.
 */
package com.pelrevel.recipemaker.client.ui;

import com.pelrevel.recipemaker.Json;
import com.pelrevel.recipemaker.client.Requests;
import com.pelrevel.recipemaker.client.model.Schemas;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The main menu: one button per workflow. */
public final class HubScreen extends RmScreen {
    public HubScreen(Screen parent) {
        super(Component.literal("Recipe Maker"), parent, 300, 220);
    }

    @Override
    protected void build() {
        int x = left + 10;
        int bw = pw - 20;
        int y = top + 22;

        button("New recipe...", "Every recipe type from Create, its add-ons and vanilla", x, y, bw,
                () -> minecraft.setScreen(new TypeListScreen(this)));
        button("New sequenced assembly", x, y + 20, bw,
                () -> minecraft.setScreen(Editors.create(this, Schemas.get("create:sequenced_assembly"))));

        button("My recipes & removals",
                "Everything in kubejs/server_scripts/customrecipegui/generated - edit or delete", x, y + 40, bw,
                () -> minecraft.setScreen(new BrowserScreen(this, false)));

        button("Find, copy or remove game recipes",
                "Look up the recipes that make or use an item; copy one into the editor or remove it", x, y + 60, bw,
                () -> minecraft.setScreen(new BrowserScreen(this, true)));

        button("Item editor (weight, stack size, food...)",
                "Focus on one item and change its properties. Tip: press N over any item in an inventory or JEI.",
                x, y + 80, bw,
                () -> minecraft.setScreen(new ItemFocusScreen(this, null)));

        // The last row sits 24 px below the one above it and is split into two half-width buttons
        // with a 4 px gap.
        button("/reload", "Reload recipes, tags and server scripts", x, y + 104, bw / 2 - 2,
                () -> Requests.send("reload", null, res -> setStatus(Json.str(res, "message", "Reloading."), false), err -> setStatus(err, true)));
        button("Close", x + bw / 2 + 2, y + 104, bw / 2 - 2, this::onClose);
    }

    @Override
    protected void renderOver(GuiGraphics g, int mx, int my, float pt) {
        // Wrapped to the panel width minus margins and drawn 10 px per line from 150 px below the
        // panel top, under the bottom button row.
        var note = font.split(Component.literal(
                "Everything is saved as plain KubeJS scripts and JSON in kubejs/, so it ships with the pack without this mod. "
                        + "When exporting from CurseForge, tick the kubejs folder and untick recipemaker.jar."), pw - 20);
        int y = top + 150;
        for (var line : note) {
            g.drawString(font, line, left + 10, y, Draw.TEXT_DIM, false);
            y += 10;
        }
    }
}
