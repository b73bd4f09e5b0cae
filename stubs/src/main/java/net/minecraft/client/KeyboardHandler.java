// Stand-in for Minecraft's KeyboardHandler: the keyboard's keys and typed characters, handed to the open screen or the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class KeyboardHandler {
    /** A key goes down, repeats or comes up: an open screen gets it unless a listener cancels it, else it holds and clicks its key mappings. */
    public void keyPress(long window, int key, int scanCode, int action, int modifiers) {
        InputConstants.setKeyDown(key, action != InputConstants.RELEASE);
        Screen screen = Minecraft.getInstance().screen;
        if (screen != null) {
            if (action != InputConstants.RELEASE
                    && !NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, key, scanCode)).isCanceled()) {
                screen.keyPressed(key, scanCode, modifiers);
            }
        } else {
            KeyMapping.set(key, action != InputConstants.RELEASE);
            if (action == InputConstants.PRESS) {
                KeyMapping.click(key);
            }
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action));
    }

    /** A character typed goes to the open screen. */
    public void charTyped(long window, int codePoint, int modifiers) {
        Screen screen = Minecraft.getInstance().screen;
        if (screen != null) {
            // Code points above U+FFFF are cut to one char; the game passes both surrogate chars.
            screen.charTyped((char) codePoint, modifiers);
        }
    }
}
