// Stand-in for Minecraft's NbtUtils: block states written to NBT by their block's id.
package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {
    private NbtUtils() {
    }

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        // Only the name is written; Minecraft's writeBlockState also stores the state's property
        // values under Properties.
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        return tag;
    }

    /** The block's default state; air for a block the registry doesn't know. */
    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        return blocks.get(ResourceKey.create(Registries.BLOCK, ResourceLocation.parse(tag.getString("Name"))))
                .map(holder -> holder.value().defaultBlockState())
                .orElse(Blocks.AIR.defaultBlockState());
    }
}
