// Stand-in for Minecraft's InputConstants: key codes and the kinds of input a key mapping binds.
package com.mojang.blaze3d.platform;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class InputConstants {
    public static final int KEY_F = 70;
    public static final int KEY_N = 78;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_CAPSLOCK = 280;
    public static final int RELEASE = 0;
    public static final int PRESS = 1;
    public static final int REPEAT = 2;
    /** The keys held down now. */
    private static final Set<Integer> DOWN = ConcurrentHashMap.newKeySet();

    /**
     * The window is ignored here; Minecraft asks GLFW for the key in that window.
     */
    public static boolean isKeyDown(long window, int key) { return DOWN.contains(key); }

    /** The keyboard: a key goes down or comes up. */
    public static void setKeyDown(int key, boolean down) {
        if (down) {
            DOWN.add(key);
        } else {
            DOWN.remove(key);
        }
    }

    public enum Type {
        KEYSYM, MOUSE
    }
}
