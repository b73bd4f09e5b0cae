// Stand-in for Refined Storage's Action: whether a storage change is only tried or carried out.
package com.refinedmods.refinedstorage.api.core;

public enum Action {
    SIMULATE, EXECUTE
}
