// Stand-in for Minecraft's MouseHandler: where the mouse is, in window pixels, and its buttons and wheel handed to the open screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public class MouseHandler {
    private double xpos;
    private double ypos;

    public double xpos() { return xpos; }
    public double ypos() { return ypos; }

    /** The mouse moves to a point of the window. */
    public void onMove(long window, double x, double y) {
        xpos = x;
        ypos = y;
    }

    /** A button goes down (1) or up (0); the open screen gets a press where the mouse is, else it holds and clicks its key mappings. */
    public void onPress(long window, int button, int action, int modifiers) {
        Screen screen = Minecraft.getInstance().screen;
        // A release is dropped while a screen is open; the game hands it to mouseReleased.
        if (screen != null && action == 1) {
            screen.mouseClicked(guiX(), guiY(), button);
        } else if (screen == null) {
            KeyMapping.set(button, action == 1);
            if (action == 1) {
                KeyMapping.click(button);
            }
        }
    }

    /** The wheel turns; the open screen gets it where the mouse is, else {@code MouseScrollingEvent} is posted. */
    public void onScroll(long window, double xOffset, double yOffset) {
        Screen screen = Minecraft.getInstance().screen;
        if (screen != null) {
            screen.mouseScrolled(guiX(), guiY(), xOffset, yOffset);
        } else {
            NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(yOffset));
        }
    }

    private double guiX() {
        Window window = Minecraft.getInstance().getWindow();
        return xpos * window.getGuiScaledWidth() / window.getScreenWidth();
    }

    private double guiY() {
        Window window = Minecraft.getInstance().getWindow();
        return ypos * window.getGuiScaledHeight() / window.getScreenHeight();
    }
}
