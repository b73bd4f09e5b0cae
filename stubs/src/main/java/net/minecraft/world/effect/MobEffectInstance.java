// Stand-in for Minecraft's MobEffectInstance: an effect on an entity for some ticks.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this.effect = effect;
    }

    public Holder<MobEffect> getEffect() { return effect; }
}
