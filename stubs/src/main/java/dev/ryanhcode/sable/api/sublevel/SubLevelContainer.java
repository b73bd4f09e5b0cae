// Stand-in for Sable's SubLevelContainer: the sub-levels of one level, and who watches them.
package dev.ryanhcode.sable.api.sublevel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import net.minecraft.world.level.Level;

public abstract class SubLevelContainer {
    private static final Map<Level, SubLevelContainer> CONTAINERS = new WeakHashMap<>();
    private final Map<UUID, SubLevel> subLevels = new LinkedHashMap<>();
    private final List<SubLevelObserver> observers = new ArrayList<>();

    /** The level's container: a server container for a server level, a client one for a client level. */
    @SuppressWarnings("unchecked")
    public static <T extends SubLevelContainer> T getContainer(Level level) {
        synchronized (CONTAINERS) {
            return (T) CONTAINERS.computeIfAbsent(level, l -> l.isClientSide ? new ClientSubLevelContainer() : new ServerSubLevelContainer(l));
        }
    }

    public void addObserver(SubLevelObserver observer) { observers.add(observer); }

    public SubLevel getSubLevel(UUID id) { return subLevels.get(id); }

    public Collection<SubLevel> getAllSubLevels() { return subLevels.values(); }

    protected void add(SubLevel subLevel) {
        subLevels.put(subLevel.getUniqueId(), subLevel);
        for (SubLevelObserver observer : observers) {
            observer.onSubLevelAdded(subLevel);
        }
    }

    /** Takes a sub-level out of the level and tells each observer why. */
    public void removeSubLevel(SubLevel subLevel, SubLevelRemovalReason reason) {
        if (subLevels.remove(subLevel.getUniqueId()) == null) {
            return;
        }
        subLevel.setRemoved();
        for (SubLevelObserver observer : observers) {
            observer.onSubLevelRemoved(subLevel, reason);
        }
    }
}
