// Stand-in for Sable's SubLevelObserver: told of a container's sub-levels coming and leaving.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

public interface SubLevelObserver {
    default void onSubLevelAdded(SubLevel subLevel) {
    }

    default void onSubLevelRemoved(SubLevel subLevel, SubLevelRemovalReason reason) {
    }
}
