// Stand-in for Minecraft's MouseHandler: where the mouse is, in window pixels.
package net.minecraft.client;

public class MouseHandler {
    private double xpos;
    private double ypos;

    public double xpos() { return xpos; }
    public double ypos() { return ypos; }
}
