// Stand-in for Minecraft's LevelResource: a place within the world's save folder.
package net.minecraft.world.level.storage;

public final class LevelResource {
    /** The world's save folder itself. */
    public static final LevelResource ROOT = new LevelResource(".");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    /** The path of the place, relative to the world's save folder. */
    public String getId() { return id; }
}
