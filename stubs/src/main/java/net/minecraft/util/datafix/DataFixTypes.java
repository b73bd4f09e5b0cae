// Stand-in for Minecraft's DataFixTypes: the kinds of saved data the game upgrades between versions.
package net.minecraft.util.datafix;

public enum DataFixTypes {
}
