// Stand-in for Minecraft's Recipe: a recipe, read from data by the serializer its "type" names.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface Recipe<T> {
    /** Any recipe, by the registered serializer its {@code type} names; JSON data only. */
    Codec<Recipe<?>> CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <D> DataResult<Pair<Recipe<?>, D>> decode(DynamicOps<D> ops, D input) {
            // Any input other than a Gson JsonObject fails here. Minecraft's recipe codec
            // dispatches on the type through any DynamicOps.
            if (!(input instanceof JsonObject json)) {
                return DataResult.error(() -> "Not a JSON object: " + input);
            }
            JsonElement type = json.get("type");
            if (type == null || !type.isJsonPrimitive()) {
                return DataResult.error(() -> "Missing type in " + json);
            }
            ResourceLocation id = ResourceLocation.tryParse(type.getAsString());
            RecipeSerializer<?> serializer = id == null ? null : BuiltInRegistries.RECIPE_SERIALIZER.get(id);
            if (serializer == null) {
                return DataResult.error(() -> "Unknown recipe serializer: " + type.getAsString());
            }
            return ((Codec<Recipe<?>>) serializer.codec()).decode(ops, input);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <D> DataResult<D> encode(Recipe<?> recipe, DynamicOps<D> ops, D prefix) {
            ResourceLocation type = BuiltInRegistries.RECIPE_SERIALIZER.getKey(recipe.getSerializer());
            return ((Codec<Recipe<?>>) recipe.getSerializer().codec()).encode(recipe, ops, prefix).map(data -> {
                if (data instanceof JsonObject json) {
                    JsonObject typed = new JsonObject();
                    typed.addProperty("type", type.toString());
                    json.entrySet().forEach(e -> typed.add(e.getKey(), e.getValue()));
                    return (D) typed;
                }
                return data;
            });
        }
    };

    NonNullList<Ingredient> getIngredients();

    ItemStack getResultItem(HolderLookup.Provider registries);

    RecipeSerializer<?> getSerializer();
}
