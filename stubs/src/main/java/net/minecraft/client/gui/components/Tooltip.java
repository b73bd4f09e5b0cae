// Stand-in for Minecraft's Tooltip: the text shown while hovering a widget.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Tooltip {
    public static Tooltip create(Component message) {
        // The message is dropped; the game's tooltip keeps it.
        return new Tooltip();
    }
}
