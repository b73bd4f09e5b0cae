/*
 * Checks that ShipStorage ignores Refined Storage when that mod is absent: a network node entity
 * with a storage component is set beside a cargo ship's seat, and it must add neither a storage
 * nor any items.
 */
package com.pelrevel.mindlink.link;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelrevel.mindlink.storage.ShipStorage;

import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.common.support.network.NetworkNodeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Without Refined Storage installed (this class runs in a JVM of its own, see the pom). */
final class RsAbsentTest {

    @Test
    void refinedStorageBlocksAreNoStorageWithoutTheMod() {
        ServerLevel level = World.level();
        BlockPos seat = CargoTest.cargoShip(2, true);
        BlockPos nodeAt = seat.offset(0, 0, 1);
        level.setBlock(nodeAt, Blocks.STONE.defaultBlockState(), 3);
        // The node entity sits on plain stone, so only the entity and its network could make it
        // count.
        NetworkNodeBlockEntity node = new NetworkNodeBlockEntity(nodeAt, Blocks.STONE.defaultBlockState());
        level.setBlockEntity(node);
        Network network = new Network();
        network.addComponent(StorageNetworkComponent.class, new StorageNetworkComponent(100));
        node.getNode().setNetwork(network);

        ShipStorage storage = ShipStorage.at(level, seat, true);
        // Only what the cargo ship itself holds is seen: count 2 in the first entry and a single
        // storage.
        assertEquals(2, storage.list().get(0).count());
        assertEquals(1, storage.storageCount());
    }
}
