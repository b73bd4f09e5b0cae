// Stand-in for Create's AllRecipeTypes: Create's recipe types, each read plainly from its JSON.
package com.simibubi.create;

import java.util.List;
import java.util.Locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;

/**
 * Processing types list {@code ingredients} (items, tags or fluids) and {@code results}; mechanical
 * crafting has a pattern of up to 9x9 and a result; sequenced assembly has an ingredient, a
 * transitional item, results and a sequence of processing steps. Items and fluids must be registered.
 */
public enum AllRecipeTypes implements RecipeSerializer<AllRecipeTypes.CreateRecipe> {
    PRESSING, CRUSHING, MILLING, CUTTING, MIXING, COMPACTING, DEPLOYING, ITEM_APPLICATION, FILLING, EMPTYING,
    SPLASHING, HAUNTING, SANDPAPER_POLISHING, MECHANICAL_CRAFTING, SEQUENCED_ASSEMBLY;

    public record CreateRecipe(AllRecipeTypes type, NonNullList<Ingredient> ingredients, ItemStack result, JsonObject data)
            implements Recipe<Object> {
        @Override
        public NonNullList<Ingredient> getIngredients() { return ingredients; }

        @Override
        public ItemStack getResultItem(HolderLookup.Provider registries) { return result.copy(); }

        @Override
        public RecipeSerializer<?> getSerializer() { return type; }
    }

    static void register() {
        for (AllRecipeTypes type : values()) {
            BuiltInRegistries.RECIPE_SERIALIZER.register(ResourceKey.create(Registries.RECIPE_SERIALIZER,
                    ResourceLocation.fromNamespaceAndPath(Create.ID, type.name().toLowerCase(Locale.ROOT))), type);
        }
    }

    @Override
    public Codec<CreateRecipe> codec() {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<CreateRecipe, T>> decode(DynamicOps<T> ops, T input) {
                try {
                    // The input is cast to a JsonObject, so decoding works only with JSON ops,
                    // unlike Create's codecs, which build on record codecs and take any ops.
                    return DataResult.success(Pair.of(read((JsonObject) input), ops.empty()));
                } catch (IllegalArgumentException e) {
                    return DataResult.error(e::getMessage);
                } catch (RuntimeException e) {
                    return DataResult.error(e::toString);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encode(CreateRecipe recipe, DynamicOps<T> ops, T prefix) {
                // The stored JSON is returned as it was read, and the ops and prefix are ignored;
                // Create encodes the recipe's own fields.
                return DataResult.success((T) recipe.data().deepCopy());
            }
        };
    }

    private CreateRecipe read(JsonObject json) {
        NonNullList<Ingredient> ingredients = NonNullList.create();
        ItemStack result = ItemStack.EMPTY;
        if (this == MECHANICAL_CRAFTING) {
            List<JsonElement> rows = field(json, "pattern").getAsJsonArray().asList();
            if (rows.isEmpty() || rows.size() > 9) {
                throw new IllegalArgumentException("pattern: 1 to 9 rows expected");
            }
            for (JsonElement row : rows) {
                for (char c : row.getAsString().toCharArray()) {
                    if (c != ' ') {
                        // Spaces add no empty ingredient, so this list loses the pattern's shape,
                        // unlike Create's shaped pattern.
                        ingredients.add(ingredient(field(field(json, "key").getAsJsonObject(), String.valueOf(c))));
                    }
                }
            }
            return new CreateRecipe(this, ingredients, stack(field(json, "result")), json.deepCopy());
        }
        if (this == SEQUENCED_ASSEMBLY) {
            ingredients.add(ingredient(field(json, "ingredient")));
            // The transitional item, the steps and any loops count are only checked here and not
            // kept; Create stores them on the recipe.
            item(field(field(json, "transitional_item").getAsJsonObject(), "id"));
            for (JsonElement step : field(json, "sequence").getAsJsonArray()) {
                ResourceLocation type = ResourceLocation.parse(field(step.getAsJsonObject(), "type").getAsString());
                if (!(BuiltInRegistries.RECIPE_SERIALIZER.get(type) instanceof AllRecipeTypes stepType) || stepType == this) {
                    throw new IllegalArgumentException("Not a processing step: " + type);
                }
                stepType.read(step.getAsJsonObject());
            }
        } else {
            for (JsonElement e : field(json, "ingredients").getAsJsonArray()) {
                JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : null;
                if (o != null && (o.has("fluid") || o.has("amount"))) {
                    fluid(o.has("fluid") ? o.get("fluid") : null);
                } else {
                    ingredients.add(ingredient(e));
                }
            }
        }
        if (field(json, "results").getAsJsonArray().isEmpty()) {
            throw new IllegalArgumentException("results: at least one result expected");
        }
        for (JsonElement e : field(json, "results").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("amount") && !o.has("count")) {
                // Fluids, result chances, processing time and heat are not kept here; only the
                // first item result survives, while Create keeps all of them.
                fluid(field(o, "id"));
            } else if (result.isEmpty()) {
                result = stack(o);
            } else {
                stack(o);
            }
        }
        return new CreateRecipe(this, ingredients, result, json.deepCopy());
    }

    private static JsonElement field(JsonObject json, String key) {
        JsonElement value = json.get(key);
        if (value == null || value.isJsonNull()) {
            throw new IllegalArgumentException("Missing " + key + " in " + json);
        }
        return value;
    }

    /** An item, a tag, or a list of those. */
    private static Ingredient ingredient(JsonElement json) {
        List<JsonElement> entries = json.isJsonArray() ? json.getAsJsonArray().asList() : List.of(json);
        return Ingredient.fromValues(entries.stream().map(e -> e.getAsJsonObject().has("tag")
                ? new Ingredient.TagValue(TagKey.create(Registries.ITEM, ResourceLocation.parse(e.getAsJsonObject().get("tag").getAsString())))
                : new Ingredient.ItemValue(new ItemStack(item(field(e.getAsJsonObject(), "item"))))));
    }

    private static ItemStack stack(JsonElement json) {
        JsonElement count = json.getAsJsonObject().get("count");
        return new ItemStack(item(field(json.getAsJsonObject(), "id")), count == null ? 1 : count.getAsInt());
    }

    private static Item item(JsonElement id) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id.getAsString()));
        if (item == null) {
            throw new IllegalArgumentException("Unknown item: " + id.getAsString());
        }
        return item;
    }

    /** A fluid by id; a fluid tag (no id) names any. */
    private static void fluid(JsonElement id) {
        if (id != null && !BuiltInRegistries.FLUID.containsKey(ResourceLocation.parse(id.getAsString()))) {
            throw new IllegalArgumentException("Unknown fluid: " + id.getAsString());
        }
    }
}
