// Stand-in for Minecraft's RandomState: a level's generation randomness, handed to its generator.
package net.minecraft.world.level.levelgen;

public final class RandomState {
}
