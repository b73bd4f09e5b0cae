// Stand-in for Create Mechanical Spawner's mod class and its spawner recipe type (named after the mod id: no project line names its classes).
package create_mechanical_spawner;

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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.fml.common.Mod;

/**
 * Registers the {@code spawner} recipe type. A spawner recipe takes a fluid {@code input} with an {@code amount},
 * by {@code fluid} or by fluid {@code tag}, and spawns the entity {@code output} every {@code processingTime}
 * ticks. The fluid and the entity must be registered.
 */
@Mod(CreateMechanicalSpawner.ID)
public class CreateMechanicalSpawner {
    public static final String ID = "create_mechanical_spawner";

    public CreateMechanicalSpawner() {
        BuiltInRegistries.RECIPE_SERIALIZER.register(ResourceKey.create(Registries.RECIPE_SERIALIZER,
                ResourceLocation.fromNamespaceAndPath(ID, "spawner")), SpawnerRecipe.SERIALIZER);
    }

    /** A spawner recipe with the data it was read from, which it writes back. */
    public record SpawnerRecipe(JsonObject data) implements Recipe<Object> {
        static final RecipeSerializer<SpawnerRecipe> SERIALIZER = () -> new Codec<>() {
            @Override
            public <T> DataResult<Pair<SpawnerRecipe, T>> decode(DynamicOps<T> ops, T input) {
                try {
                    return DataResult.success(Pair.of(read((JsonObject) input), ops.empty()));
                } catch (IllegalArgumentException e) {
                    return DataResult.error(e::getMessage);
                } catch (RuntimeException e) {
                    return DataResult.error(e::toString);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encode(SpawnerRecipe recipe, DynamicOps<T> ops, T prefix) {
                return DataResult.success((T) recipe.data().deepCopy());
            }
        };

        @Override
        public NonNullList<Ingredient> getIngredients() { return NonNullList.create(); }

        @Override
        public ItemStack getResultItem(HolderLookup.Provider registries) { return ItemStack.EMPTY; }

        @Override
        public RecipeSerializer<?> getSerializer() { return SERIALIZER; }

        private static SpawnerRecipe read(JsonObject json) {
            JsonObject input = field(json, "input").getAsJsonObject();
            field(input, "amount").getAsInt();
            if (!input.has("tag") && !BuiltInRegistries.FLUID.containsKey(ResourceLocation.parse(field(input, "fluid").getAsString()))) {
                throw new IllegalArgumentException("Unknown fluid: " + input.get("fluid").getAsString());
            }
            if (!BuiltInRegistries.ENTITY_TYPE.containsKey(ResourceLocation.parse(field(json, "output").getAsString()))) {
                throw new IllegalArgumentException("Unknown entity: " + json.get("output").getAsString());
            }
            field(json, "processingTime").getAsInt();
            return new SpawnerRecipe(json.deepCopy());
        }

        private static JsonElement field(JsonObject json, String key) {
            JsonElement value = json.get(key);
            if (value == null || value.isJsonNull()) {
                throw new IllegalArgumentException("Missing " + key + " in " + json);
            }
            return value;
        }
    }
}
