// Stand-in for Minecraft's ClientLevel: the client's copy of the level the player is in.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ClientChunkCache chunkSource = new ClientChunkCache();
    private long gameTime;
    /** The recipes the server sent. */
    private final RecipeManager recipeManager = new RecipeManager();
    /** The entities the server sent, by id. */
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public ClientChunkCache getChunkSource() { return chunkSource; }

    public long getGameTime() { return gameTime; }
    public RecipeManager getRecipeManager() { return recipeManager; }

    public void addEntity(Entity entity) { entities.put(entity.getId(), entity); }
    public void removeEntity(int id) { entities.remove(id); }
    public Iterable<Entity> entitiesForRendering() { return List.copyOf(entities.values()); }

    /** A block the server sent; the shapes around it come in their own updates. */
    public void setServerVerifiedBlockState(BlockPos pos, BlockState state, int flags) {
        chunkSource.receive(this, pos.getX() >> 4, pos.getZ() >> 4);
        setBlock(pos, state, flags);
    }

    public void tick() {
        gameTime++;
    }
}
