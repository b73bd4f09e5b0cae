// Stand-in for Refined Storage's NetworkNodeContainerProvider: a block entity's node containers.
package com.refinedmods.refinedstorage.common.api.support.network;

import java.util.Set;

import com.refinedmods.refinedstorage.api.network.NetworkNodeContainer;

public interface NetworkNodeContainerProvider {
    Set<NetworkNodeContainer> getContainers();
}
