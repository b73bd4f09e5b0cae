// Stand-in for Minecraft's ChunkStatus: how far a chunk's generation has come.
package net.minecraft.world.level.chunk.status;

public final class ChunkStatus {
    public static final ChunkStatus EMPTY = new ChunkStatus(0);
    public static final ChunkStatus NOISE = new ChunkStatus(1);
    public static final ChunkStatus LIGHT = new ChunkStatus(2);

    private final int index;

    private ChunkStatus(int index) {
        this.index = index;
    }

    public boolean isOrAfter(ChunkStatus status) { return index >= status.index; }
}
