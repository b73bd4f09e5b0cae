// Stand-in for Minecraft's SpawnEggItem: the item that spawns an entity type.
package net.minecraft.world.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_ID = new ConcurrentHashMap<>();

    public SpawnEggItem(EntityType<?> type, Item.Properties properties) {
        super(properties);
        BY_ID.put(type, this);
    }

    /** The egg of the type, or null when it has none. */
    public static SpawnEggItem byId(EntityType<?> type) {
        return BY_ID.get(type);
    }
}
