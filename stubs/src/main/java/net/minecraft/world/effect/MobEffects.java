// Stand-in for Minecraft's MobEffects: the effects this project names.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    private static final MobEffect INVISIBILITY_EFFECT = new MobEffect();
    public static final Holder<MobEffect> INVISIBILITY = () -> INVISIBILITY_EFFECT;

    private MobEffects() {
    }
}
