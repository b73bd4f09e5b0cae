// Stand-in for a Refined Storage block entity: a network node's block, which offers its node's container.
package com.refinedmods.refinedstorage.common.support.network;

import java.util.Set;

import com.refinedmods.refinedstorage.api.network.NetworkNodeContainer;
import com.refinedmods.refinedstorage.api.network.node.NetworkNode;
import com.refinedmods.refinedstorage.common.api.support.network.NetworkNodeContainerProvider;
import com.refinedmods.refinedstorage.neoforge.api.RefinedStorageNeoForgeApi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class NetworkNodeBlockEntity extends BlockEntity implements NetworkNodeContainerProvider {
    /** The type, registered with its capability as Refined Storage registers them. */
    public static final BlockEntityType<NetworkNodeBlockEntity> TYPE = new BlockEntityType<>(NetworkNodeBlockEntity::new, Set.of());

    static {
        BuiltInRegistries.BLOCK_ENTITY_TYPE.register(ResourceKey.create(Registries.BLOCK_ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("refinedstorage", "network_node")), TYPE);
        // Registration happens when this class first loads, directly on the capability. In
        // NeoForge, block entity capabilities are registered through RegisterCapabilitiesEvent
        // instead.
        RefinedStorageNeoForgeApi.INSTANCE.getNetworkNodeContainerProviderCapability().registerBlockEntity(TYPE, (node, side) -> node);
    }

    private final NetworkNode node = new NetworkNode();

    public NetworkNodeBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    public NetworkNode getNode() { return node; }

    @Override
    public Set<NetworkNodeContainer> getContainers() { return Set.of(new NetworkNodeContainer(node)); }
}
