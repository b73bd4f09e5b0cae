// Stand-in for Minecraft's DamageSources: the damage sources of a world, with their types' tags from the game's data.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;

public class DamageSources {
    private final DamageSource generic = new DamageSource(Set.of());
    private final DamageSource fellOutOfWorld = new DamageSource(Set.of(DamageTypeTags.BYPASSES_INVULNERABILITY));

    public DamageSource generic() { return generic; }
    public DamageSource fellOutOfWorld() { return fellOutOfWorld; }
}
