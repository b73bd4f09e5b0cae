// Stand-in for Minecraft's BlockEntityRendererProvider: only the members this project calls.
package net.minecraft.client.renderer.blockentity;

public interface BlockEntityRendererProvider {
    /** What a block entity renderer is made with. */
    class Context {
    }
}
