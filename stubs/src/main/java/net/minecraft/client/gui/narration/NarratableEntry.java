// Stand-in for Minecraft's NarratableEntry: a part of a screen the narrator can read.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
