// Stand-in for Create's SmartBlockEntity: a block entity made of behaviours, which tells clients of its changes.
package com.simibubi.create.foundation.blockEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SmartBlockEntity extends BlockEntity {
    private final Map<BehaviourType<?>, BlockEntityBehaviour> behaviours = new LinkedHashMap<>();

    /** The behaviours are those {@link #addBehaviours} leaves in the list. */
    public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        List<BlockEntityBehaviour> list = new ArrayList<>();
        addBehaviours(list);
        list.forEach(behaviour -> behaviours.put(behaviour.getType(), behaviour));
    }

    public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

    @SuppressWarnings("unchecked")
    public <T extends BlockEntityBehaviour> T getBehaviour(BehaviourType<T> type) {
        return (T) behaviours.get(type);
    }

    /**
     * Sends the block entity's client data to the client, which reads it back. The stand-in's client
     * shares the server's block entities, so it reads the written data into this one.
     */
    public void notifyUpdate() {
        // Unlike Create's notifyUpdate, this stub never calls setChanged, so the change alone does
        // not mark the block entity for saving.
        HolderLookup.Provider registries = level instanceof ServerLevel server ? server.registryAccess() : null;
        CompoundTag data = new CompoundTag();
        write(data, registries, true);
        read(data, registries, true);
    }

    /** The block entity's saved data is what {@link #write} writes for the world, not for a client. */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        write(tag, registries, false);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        read(tag, registries, false);
    }

    /**
     * Writes nothing in this stub; Create's write also saves each behaviour's data.
     */
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
    }

    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
    }
}
