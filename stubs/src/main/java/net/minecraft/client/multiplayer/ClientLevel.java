// Stand-in for Minecraft's ClientLevel: the client's copy of the level the player is in.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ClientChunkCache chunkSource = new ClientChunkCache();
    private long gameTime;
    /** The recipes the server sent. */
    private final RecipeManager recipeManager = new RecipeManager();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public ClientChunkCache getChunkSource() { return chunkSource; }

    public long getGameTime() { return gameTime; }
    public RecipeManager getRecipeManager() { return recipeManager; }

    /** A block the server sent; the shapes around it come in their own updates. */
    public void setServerVerifiedBlockState(BlockPos pos, BlockState state, int flags) {
        chunkSource.receive(this, pos.getX() >> 4, pos.getZ() >> 4);
        setBlock(pos, state, flags);
    }

    public void tick() {
        gameTime++;
    }
}
