// Stand-in for Minecraft's ChatFormatting: the colours this project gives text.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only nine colours here; Minecraft's enum has more, plus styles.
     */
    DARK_AQUA, GOLD, GRAY, DARK_GRAY, GREEN, AQUA, RED, YELLOW, WHITE
}
