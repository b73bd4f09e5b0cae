// Stand-in for Minecraft's ClientChunkCache: the chunks the server sent the client; the stand-in sends none.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientChunkCache extends ChunkSource {
    @Override
    public LevelChunk getChunkNow(int x, int z) { return null; }
}
