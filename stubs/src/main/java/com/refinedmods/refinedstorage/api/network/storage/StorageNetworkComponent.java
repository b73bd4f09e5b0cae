// Stand-in for Refined Storage's StorageNetworkComponent: everything a network stores, by resource.
package com.refinedmods.refinedstorage.api.network.storage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;

public class StorageNetworkComponent {
    private final Map<ResourceKey, Long> stored = new LinkedHashMap<>();
    private final long capacity;

    /** A network whose storages hold {@code capacity} in all. */
    public StorageNetworkComponent(long capacity) {
        this.capacity = capacity;
    }

    public Collection<ResourceAmount> getAll() {
        List<ResourceAmount> all = new ArrayList<>();
        stored.forEach((resource, amount) -> all.add(new ResourceAmount(resource, amount)));
        return all;
    }

    /** Returns the amount that went (or would go) in. */
    public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
        // The actor is ignored here, while Refined Storage records it as the resource's last
        // modifier in tracked storage.
        long free = capacity - stored.values().stream().mapToLong(Long::longValue).sum();
        long inserted = Math.max(0, Math.min(amount, free));
        if (action == Action.EXECUTE && inserted > 0) {
            stored.merge(resource, inserted, Long::sum);
        }
        return inserted;
    }

    /** Returns the amount that came (or would come) out. */
    public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
        long has = stored.getOrDefault(resource, 0L);
        long extracted = Math.max(0, Math.min(amount, has));
        if (action == Action.EXECUTE && extracted > 0) {
            if (extracted == has) {
                stored.remove(resource);
            } else {
                stored.put(resource, has - extracted);
            }
        }
        return extracted;
    }
}
