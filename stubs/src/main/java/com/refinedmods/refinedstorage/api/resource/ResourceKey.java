// Stand-in for Refined Storage's ResourceKey: a kind of thing a network stores, such as an item.
package com.refinedmods.refinedstorage.api.resource;

public interface ResourceKey {
}
