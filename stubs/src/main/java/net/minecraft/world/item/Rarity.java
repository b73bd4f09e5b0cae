// Stand-in for Minecraft's Rarity: how rare an item is, which colours its name.
package net.minecraft.world.item;

import java.util.Locale;

public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC;

    public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
}
