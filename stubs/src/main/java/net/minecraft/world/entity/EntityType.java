// Stand-in for Minecraft's EntityType: a kind of entity.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class EntityType<T extends Entity> {
    public static final EntityType<Entity> PIG = new EntityType<>();

    /** {@code entity.<namespace>.<path>} of the type's id, translated. */
    public Component getDescription() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        // A '/' in the path stays as it is; the game turns it into '.'.
        return Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
    }
}
