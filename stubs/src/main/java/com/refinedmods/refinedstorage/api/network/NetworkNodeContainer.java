// Stand-in for Refined Storage's NetworkNodeContainer: holds a block's node.
package com.refinedmods.refinedstorage.api.network;

import com.refinedmods.refinedstorage.api.network.node.NetworkNode;

public record NetworkNodeContainer(NetworkNode getNode) {
}
