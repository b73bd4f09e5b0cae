// Stand-in for Minecraft's Biome: a registry entry with nothing this project reads.
package net.minecraft.world.level.biome;

public class Biome {
}
