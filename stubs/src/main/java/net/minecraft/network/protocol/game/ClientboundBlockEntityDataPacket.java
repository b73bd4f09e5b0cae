// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: a block entity's update tag, sent to the clients.
package net.minecraft.network.protocol.game;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Only the tag; Minecraft's also holds position, type.
 */
public final class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(CompoundTag tag) {
        this.tag = tag;
    }

    /** The block entity's update tag, made on the server. */
    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        return new ClientboundBlockEntityDataPacket(blockEntity.getUpdateTag(blockEntity.getLevel().getServer().registryAccess()));
    }

    public CompoundTag getTag() { return tag; }
}
