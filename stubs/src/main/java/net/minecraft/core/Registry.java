// Stand-in for Minecraft's Registry: only the members this project calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Registry<T> {
    Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key);
}
