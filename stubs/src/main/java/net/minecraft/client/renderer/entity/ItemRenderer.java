// Stand-in for Minecraft's ItemRenderer: the models items are drawn with.
package net.minecraft.client.renderer.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    /**
     * An item's model, read from {@code assets/<ns>/models/item/<path>.json} and those of its parents the class
     * path holds (not the game's own, e.g. {@code block/cube_all}), a child's texture variables before its
     * parent's. Its particle sprite is the texture that {@code particle} leads to through {@code #variable}s;
     * for want of the game's parents, else {@code layer0} ({@code item/generated}), else {@code all}
     * ({@code block/cube_all}), else the first variable; {@code minecraft:missingno} when none does. An item
     * with no model file is a flat item model whose particle is its own texture {@code <ns>:item/<path>}.
     */
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        // level, entity and seed are ignored here, so no item override changes the model, as it
        // can in Minecraft.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        ResourceLocation texture = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath());
        Map<String, String> variables = new LinkedHashMap<>();
        boolean modelled = false;
        for (ResourceLocation model = texture; model != null; ) {
            Optional<Resource> file = Minecraft.getInstance().getResourceManager()
                    .getResource(ResourceLocation.fromNamespaceAndPath(model.getNamespace(), "models/" + model.getPath() + ".json"));
            if (file.isEmpty()) {
                break;
            }
            modelled = true;
            JsonObject json;
            try (InputStream in = file.get().open()) {
                json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (json.has("textures")) {
                json.getAsJsonObject("textures").entrySet().forEach(e -> variables.putIfAbsent(e.getKey(), e.getValue().getAsString()));
            }
            model = json.has("parent") ? ResourceLocation.parse(json.get("parent").getAsString()) : null;
        }
        if (modelled) {
            String name = Stream.concat(Stream.of("particle", "layer0", "all"), variables.keySet().stream())
                    .filter(variables::containsKey).findFirst().map(variables::get).orElse("missingno");
            while (name.startsWith("#")) {
                name = variables.getOrDefault(name.substring(1), "missingno");
            }
            texture = ResourceLocation.parse(name);
        }
        // This sprite always has no image and a 16 by 16 size; Minecraft's sprite holds the
        // texture's own pixels and size.
        TextureAtlasSprite sprite = new TextureAtlasSprite(new SpriteContents(texture, null, 16, 16));
        return () -> sprite;
    }
}
