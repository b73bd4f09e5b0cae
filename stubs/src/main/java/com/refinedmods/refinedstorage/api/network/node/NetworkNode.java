// Stand-in for Refined Storage's NetworkNode: one block's part in a network.
package com.refinedmods.refinedstorage.api.network.node;

import com.refinedmods.refinedstorage.api.network.Network;

public class NetworkNode {
    private Network network;

    /** The network the node is in, or null before it joins one. */
    public Network getNetwork() { return network; }
    public void setNetwork(Network network) { this.network = network; }
}
