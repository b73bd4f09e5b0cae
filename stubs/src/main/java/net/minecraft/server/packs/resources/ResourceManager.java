// Stand-in for Minecraft's ResourceManager: the files of the loaded resource packs (the class path's assets).
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation location);
}
