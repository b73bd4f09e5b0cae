// The stand-in game's recipe types: where each vanilla type keeps its ingredients and result in its data.
package com.pelrevel.host;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;

/**
 * Each type is read plainly from JSON: every ingredient must name a registered item or a tag, the
 * result a registered item; a recipe writes back the data it was read from.
 */
public final class VanillaRecipes {
    private VanillaRecipes() {
    }

    /** A recipe as read: its ingredients in order, its result and its data. */
    record DataRecipe(Shape serializer, NonNullList<Ingredient> ingredients, ItemStack result, JsonObject data)
            implements Recipe<Object> {
        @Override
        public NonNullList<Ingredient> getIngredients() { return ingredients; }

        @Override
        public ItemStack getResultItem(HolderLookup.Provider registries) { return result.copy(); }

        @Override
        public RecipeSerializer<?> getSerializer() { return serializer; }
    }

    /** Thrown while reading, with the message the codec answers. */
    private static final class Invalid extends RuntimeException {
        Invalid(String message) {
            super(message);
        }
    }

    /** A type's layout: a shaped pattern, a list of ingredients, or single ingredients under keys. */
    static final class Shape implements RecipeSerializer<DataRecipe> {
        private final boolean shaped;
        private final boolean list;
        private final List<String> singles;

        Shape(boolean shaped, boolean list, String... singles) {
            this.shaped = shaped;
            this.list = list;
            this.singles = List.of(singles);
        }

        @Override
        public Codec<DataRecipe> codec() {
            return new Codec<>() {
                @Override
                public <T> DataResult<Pair<DataRecipe, T>> decode(DynamicOps<T> ops, T input) {
                    // Only JSON trees are read, so decoding through any ops other than JsonOps
                    // fails here, unlike the game's recipe codecs, which accept any DynamicOps.
                    if (!(input instanceof JsonObject json)) {
                        return DataResult.error(() -> "Not a JSON object: " + input);
                    }
                    try {
                        return DataResult.success(Pair.of(read(json), ops.empty()));
                    } catch (Invalid e) {
                        return DataResult.error(e::getMessage);
                    } catch (RuntimeException e) {
                        // A value of the wrong kind, e.g. a count that is no number.
                        return DataResult.error(e::toString);
                    }
                }

                @Override
                @SuppressWarnings("unchecked")
                public <T> DataResult<T> encode(DataRecipe recipe, DynamicOps<T> ops, T prefix) {
                    // Encoding hands back a copy of the JSON that was read, not data rebuilt from
                    // the recipe's fields as the game's codecs do, and the cast holds only when
                    // ops is JsonOps.
                    return DataResult.success((T) recipe.data().deepCopy());
                }
            };
        }

        private DataRecipe read(JsonObject json) {
            NonNullList<Ingredient> ingredients = NonNullList.create();
            if (shaped) {
                readPattern(json, ingredients);
            }
            if (list) {
                JsonElement array = field(json, "ingredients");
                if (!array.isJsonArray() || array.getAsJsonArray().isEmpty() || array.getAsJsonArray().size() > 9) {
                    throw new Invalid("ingredients: between 1 and 9 ingredients expected, got " + array);
                }
                for (JsonElement e : array.getAsJsonArray()) {
                    ingredients.add(ingredient(e));
                }
            }
            for (String key : singles) {
                ingredients.add(ingredient(field(json, key)));
            }
            // Only the ingredients and the result are read and checked here. Other fields, such as
            // a cooking type's cookingtime and experience or a group, are ignored, though the game
            // decodes them; they survive only in the kept copy.
            return new DataRecipe(this, ingredients, result(field(json, "result")), json.deepCopy());
        }

        private void readPattern(JsonObject json, NonNullList<Ingredient> ingredients) {
            JsonElement pattern = field(json, "pattern");
            JsonElement key = field(json, "key");
            if (!pattern.isJsonArray() || pattern.getAsJsonArray().isEmpty() || pattern.getAsJsonArray().size() > 3) {
                throw new Invalid("pattern: 1 to 3 rows expected, got " + pattern);
            }
            if (!key.isJsonObject()) {
                throw new Invalid("key: an object expected, got " + key);
            }
            Map<Character, Ingredient> symbols = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : key.getAsJsonObject().entrySet()) {
                if (e.getKey().length() != 1 || e.getKey().equals(" ")) {
                    throw new Invalid("Key symbol '" + e.getKey() + "' must be one character, not a space");
                }
                symbols.put(e.getKey().charAt(0), ingredient(e.getValue()));
            }
            Set<Character> unused = new HashSet<>(symbols.keySet());
            int width = -1;
            // Rows and columns are kept as written, blank edges included, whereas the game trims a
            // pattern's empty outer rows and columns.
            for (JsonElement row : pattern.getAsJsonArray()) {
                String line = row.getAsString();
                if (width >= 0 && line.length() != width) {
                    throw new Invalid("Pattern rows must all be the same width");
                }
                width = line.length();
                if (width == 0 || width > 3) {
                    throw new Invalid("Pattern rows hold 1 to 3 symbols, not \"" + line + "\"");
                }
                for (char c : line.toCharArray()) {
                    if (c == ' ') {
                        ingredients.add(Ingredient.fromValues(Stream.empty()));
                        continue;
                    }
                    Ingredient ingredient = symbols.get(c);
                    if (ingredient == null) {
                        throw new Invalid("Pattern symbol '" + c + "' is not in the key");
                    }
                    unused.remove(c);
                    ingredients.add(ingredient);
                }
            }
            if (!unused.isEmpty()) {
                throw new Invalid("Key symbols not used in the pattern: " + unused);
            }
        }
    }

    private static JsonElement field(JsonObject json, String key) {
        JsonElement value = json.get(key);
        if (value == null || value.isJsonNull()) {
            throw new Invalid("Missing " + key + " in " + json);
        }
        return value;
    }

    /** {@code {"item": id}}, {@code {"tag": id}}, or a list of those. */
    private static Ingredient ingredient(JsonElement json) {
        List<Ingredient.Value> values = new ArrayList<>();
        for (JsonElement e : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
            if (!e.isJsonObject()) {
                throw new Invalid("Not an ingredient: " + e);
            }
            JsonObject o = e.getAsJsonObject();
            if (o.has("item")) {
                values.add(new Ingredient.ItemValue(new ItemStack(item(o.get("item").getAsString()))));
            } else if (o.has("tag")) {
                values.add(new Ingredient.TagValue(TagKey.create(Registries.ITEM, id(o.get("tag").getAsString()))));
            } else {
                throw new Invalid("Not an ingredient: " + e);
            }
        }
        if (values.isEmpty()) {
            throw new Invalid("An ingredient needs at least one item or tag");
        }
        return Ingredient.fromValues(values.stream());
    }

    /** {@code {"id": item, "count": n}}; the count defaults to 1. */
    private static ItemStack result(JsonElement json) {
        if (!json.isJsonObject()) {
            throw new Invalid("Not an item stack: " + json);
        }
        Item item = item(field(json.getAsJsonObject(), "id").getAsString());
        if (item == Items.AIR) {
            throw new Invalid("A result can't be minecraft:air");
        }
        JsonElement count = json.getAsJsonObject().get("count");
        int n = count == null ? 1 : count.getAsInt();
        if (n < 1 || n > 99) {
            throw new Invalid("Result count must be 1 to 99, not " + n);
        }
        return new ItemStack(item, n);
    }

    private static ResourceLocation id(String text) {
        ResourceLocation id = ResourceLocation.tryParse(text);
        if (id == null) {
            throw new Invalid("Not a valid resource location: " + text);
        }
        return id;
    }

    private static Item item(String text) {
        ResourceLocation id = id(text);
        Item item = BuiltInRegistries.ITEM.get(id);
        if (item == null) {
            throw new Invalid("Unknown item: " + id);
        }
        return item;
    }

    /** The game's recipe serializers by id. */
    public static Map<ResourceLocation, RecipeSerializer<?>> serializers() {
        Map<ResourceLocation, RecipeSerializer<?>> out = new LinkedHashMap<>();
        out.put(ResourceLocation.withDefaultNamespace("crafting_shaped"), new Shape(true, false));
        out.put(ResourceLocation.withDefaultNamespace("crafting_shapeless"), new Shape(false, true));
        for (String cooking : List.of("smelting", "blasting", "smoking", "campfire_cooking", "stonecutting")) {
            out.put(ResourceLocation.withDefaultNamespace(cooking), new Shape(false, false, "ingredient"));
        }
        out.put(ResourceLocation.withDefaultNamespace("smithing_transform"), new Shape(false, false, "template", "base", "addition"));
        return out;
    }
}
