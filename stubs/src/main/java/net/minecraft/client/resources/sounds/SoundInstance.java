// Stand-in for Minecraft's SoundInstance: one sound the client plays.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource createUnseededRandom() { return RandomSource.create(); }

    ResourceLocation getLocation();

    /** How the sound fades with distance. */
    enum Attenuation {
        NONE, LINEAR
    }
}
