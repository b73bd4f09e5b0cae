// Stand-in for Create's BlockEntityBehaviour: a part of a smart block entity's work.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.world.level.Level;

public abstract class BlockEntityBehaviour {
    public final SmartBlockEntity blockEntity;

    protected BlockEntityBehaviour(SmartBlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    public abstract BehaviourType<?> getType();

    public Level getWorld() { return blockEntity.getLevel(); }
}
