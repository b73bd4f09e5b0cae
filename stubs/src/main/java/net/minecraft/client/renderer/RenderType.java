// Stand-in for Minecraft's RenderType: a layer the client draws blocks in; the stand-in renders no world.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType CUTOUT_MIPPED = new RenderType();

    private RenderType() {
    }

    public static RenderType cutoutMipped() { return CUTOUT_MIPPED; }
}
