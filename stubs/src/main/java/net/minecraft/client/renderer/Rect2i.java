// Stand-in for Minecraft's Rect2i: a rectangle in GUI coordinates.
package net.minecraft.client.renderer;

public class Rect2i {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public Rect2i(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean contains(int x, int y) {
        // Right and bottom edges are excluded here; Minecraft includes them.
        return x >= this.x && x < this.x + width && y >= this.y && y < this.y + height;
    }
}
