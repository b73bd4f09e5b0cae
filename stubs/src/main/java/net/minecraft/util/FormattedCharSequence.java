// Stand-in for Minecraft's FormattedCharSequence: one laid-out line of text, as the font split it (its toString).
package net.minecraft.util;

public interface FormattedCharSequence {
}
