// Stand-in for Create's BehaviourType: the key a block entity keeps one behaviour of a kind under.
package com.simibubi.create.foundation.blockEntity.behaviour;

public class BehaviourType<T extends BlockEntityBehaviour> {
}
