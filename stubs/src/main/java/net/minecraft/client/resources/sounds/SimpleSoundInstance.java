// Stand-in for Minecraft's SimpleSoundInstance: a sound the client plays, by its location.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;

    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch, RandomSource random,
            boolean looping, int delay, SoundInstance.Attenuation attenuation, double x, double y, double z, boolean relative) {
        // Only the location is kept; Minecraft's instance keeps volume, pitch and the rest too.
        this.location = location;
    }

    /** A user-interface sound: heard as is, wherever the player is. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.getLocation(), SoundSource.MASTER, volume, pitch, SoundInstance.createUnseededRandom(),
                false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true);
    }

    @Override
    public ResourceLocation getLocation() { return location; }
}
