// Stand-in for Minecraft's ItemRenderer: the models items are drawn with.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    /** An item's model: a flat item model, whose particle is its own texture {@code <ns>:item/<path>}. */
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        TextureAtlasSprite sprite = new TextureAtlasSprite(new SpriteContents(
                ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath()), null, 16, 16));
        return () -> sprite;
    }
}
