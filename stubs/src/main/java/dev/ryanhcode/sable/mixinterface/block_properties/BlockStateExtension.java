// Stand-in for Sable's BlockStateExtension: what Sable adds to every block state, its physics properties.
package dev.ryanhcode.sable.mixinterface.block_properties;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrevel.host.DataPacks;

import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockStateExtension {
    /**
     * The property's value: from the data packs' {@code physics_block_properties} file of the highest
     * priority whose selector (a block id, or {@code #tag}) matches and that sets it, else its default.
     */
    default Object sable$getProperty(PhysicsBlockPropertyTypes.Property<?> property) {
        BlockState state = (BlockState) this;
        ResourceLocation block = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        JsonElement best = null;
        int bestPriority = Integer.MIN_VALUE;
        for (JsonElement file : DataPacks.files("physics_block_properties").values()) {
            JsonObject o = file.getAsJsonObject();
            String selector = o.get("selector").getAsString();
            boolean matches = selector.startsWith("#")
                    ? state.getBlock().builtInRegistryHolder().is(TagKey.create(Registries.BLOCK, ResourceLocation.parse(selector.substring(1))))
                    : ResourceLocation.parse(selector).equals(block);
            int priority = o.has("priority") ? o.get("priority").getAsInt() : 0;
            JsonElement value = o.getAsJsonObject("properties").get(property.id());
            if (matches && value != null && priority >= bestPriority) {
                best = value;
                bestPriority = priority;
            }
        }
        if (best == null) {
            return property.defaultValue();
        }
        return best.getAsJsonPrimitive().isBoolean() ? (Object) best.getAsBoolean()
                : best.getAsJsonPrimitive().isNumber() ? (Object) best.getAsDouble() : ResourceLocation.parse(best.getAsString());
    }
}
