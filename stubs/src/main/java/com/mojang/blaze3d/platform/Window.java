// Stand-in for Minecraft's Window: the game window's size in pixels and in GUI units.
package com.mojang.blaze3d.platform;

public final class Window {
    /**
     * Fixed here; Minecraft's window reports its live size.
     */
    private final int width = 1920;
    private final int height = 1080;
    private final int guiScale = 3;

    /** The window's handle, as the key state is asked with it. */
    public long getWindow() { return 1L; }

    public int getScreenWidth() { return width; }
    public int getScreenHeight() { return height; }
    public int getGuiScaledWidth() { return width / guiScale; }
    public int getGuiScaledHeight() { return height / guiScale; }
}
