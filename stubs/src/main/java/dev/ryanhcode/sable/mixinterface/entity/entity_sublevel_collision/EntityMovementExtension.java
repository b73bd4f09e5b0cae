// Stand-in for Sable's EntityMovementExtension: what Sable adds to every entity, the sub-level it moves with.
package dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision;

import dev.ryanhcode.sable.sublevel.SubLevel;

public interface EntityMovementExtension {
    /** The sub-level the entity stands on and is carried by, or null. */
    SubLevel sable$getTrackingSubLevel();

    void sable$setTrackingSubLevel(SubLevel subLevel);
}
