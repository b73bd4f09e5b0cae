// Stand-in for Create's AllGuiTextures: the parts of Create's GUI textures this project draws.
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public enum AllGuiTextures {
    /** The player's inventory panel, slots and hotbar. */
    PLAYER_INVENTORY("player_inventory", 0, 0, 176, 100);

    private final ResourceLocation location;
    private final int startX;
    private final int startY;
    private final int width;
    private final int height;

    AllGuiTextures(String file, int startX, int startY, int width, int height) {
        this.location = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/" + file + ".png");
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
    }

    public int getHeight() { return height; }

    public void render(GuiGraphics graphics, int x, int y) {
        graphics.blit(location, x, y, startX, startY, width, height);
    }
}
