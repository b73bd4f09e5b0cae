// Stand-in for Minecraft's TextureManager: where the client's textures are registered; the stand-in draws none.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    /**
     * Nothing is kept in this stub; Minecraft's manager stores the texture under the location.
     */
    public void register(ResourceLocation location, AbstractTexture texture) {
    }
}
