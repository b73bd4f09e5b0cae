// Stand-in for Minecraft's DamageSource: what hurt an entity, of a damage type in some tags.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class DamageSource {
    private final Set<TagKey<DamageType>> tags;

    public DamageSource(Set<TagKey<DamageType>> tags) {
        this.tags = tags;
    }

    public boolean is(TagKey<DamageType> tag) { return tags.contains(tag); }
}
