// Stand-in for Minecraft's SoundSource: the volume slider a sound follows.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, BLOCKS, PLAYERS
}
