// Stand-in for Minecraft's DamageTypeTags: the damage type tags this project names.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = TagKey.create(
            ResourceKey.<DamageType>createRegistryKey(ResourceLocation.withDefaultNamespace("damage_type")),
            ResourceLocation.withDefaultNamespace("bypasses_invulnerability"));

    private DamageTypeTags() {
    }
}
