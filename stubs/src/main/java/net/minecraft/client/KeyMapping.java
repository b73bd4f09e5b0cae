// Stand-in for Minecraft's KeyMapping: a named key binding and its queued presses.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    /** Every key mapping made, the game's and the mods'. */
    private static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();
    /** A keyboard key code, or a mouse mapping's button (0 to 7, below every key code). */
    private final int key;
    private int clickCount;

    private boolean down;

    /** NeoForge's form, with the context the mapping is active in. */
    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int key, String category) {
        this(name, type, key, category);
    }

    public void setDown(boolean down) { this.down = down; }
    public boolean isDown() { return down; }

    /** The key goes down or comes up: each mapping bound to it is held or let go. */
    public static void set(int key, boolean down) {
        ALL.stream().filter(mapping -> mapping.key == key).forEach(mapping -> mapping.down = down);
    }

    /** The bound key's name. */
    public Component getTranslatedKeyMessage() {
        // Minecraft gives the bound key's localized name; this stub gives a printable code's
        // character, else # and the code.
        return Component.literal(key > 32 && key < 127 ? String.valueOf((char) key) : "#" + key);
    }

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.key = key;
        ALL.add(this);
    }

    /** A press of the key: each mapping bound to it queues a click. */
    public static void click(int key) {
        ALL.stream().filter(mapping -> mapping.key == key).forEach(mapping -> mapping.clickCount++);
    }

    /** Takes one queued press, if any. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean matches(int keyCode, int scanCode) {
        return keyCode == key;
    }
}
