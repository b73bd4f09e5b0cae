// Stand-in for Refined Storage's Actor: who changes a storage.
package com.refinedmods.refinedstorage.api.storage;

public interface Actor {
    Actor EMPTY = new Actor() { };
}
