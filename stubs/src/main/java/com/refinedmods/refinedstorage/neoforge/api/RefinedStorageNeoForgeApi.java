// Stand-in for Refined Storage's RefinedStorageNeoForgeApi: only the members this project calls.
package com.refinedmods.refinedstorage.neoforge.api;

import com.refinedmods.refinedstorage.common.api.support.network.NetworkNodeContainerProvider;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;

public final class RefinedStorageNeoForgeApi {
    public static final RefinedStorageNeoForgeApi INSTANCE = new RefinedStorageNeoForgeApi();

    private final BlockCapability<NetworkNodeContainerProvider, Direction> networkNodeContainerProvider =
            BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("refinedstorage", "network_node_container_provider"),
                    NetworkNodeContainerProvider.class);

    private RefinedStorageNeoForgeApi() {
    }

    /** What Refined Storage's block entities offer: their network node containers. */
    public BlockCapability<NetworkNodeContainerProvider, Direction> getNetworkNodeContainerProviderCapability() {
        return networkNodeContainerProvider;
    }
}
