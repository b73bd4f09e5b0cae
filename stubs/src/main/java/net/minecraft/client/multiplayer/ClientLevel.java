// Stand-in for Minecraft's ClientLevel: the client's copy of the level the player is in.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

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

    public void tick() {
        gameTime++;
    }
}
