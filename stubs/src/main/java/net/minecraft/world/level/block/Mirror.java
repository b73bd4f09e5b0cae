// Stand-in for Minecraft's Mirror: a flip, as structures are placed mirrored.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    /** No flip. */
    NONE,
    /** Flips north and south. */
    LEFT_RIGHT,
    /** Flips east and west. */
    FRONT_BACK;

    public Direction mirror(Direction direction) {
        boolean flipped = this == LEFT_RIGHT ? direction.getStepZ() != 0 : this == FRONT_BACK && direction.getStepX() != 0;
        return flipped ? direction.getOpposite() : direction;
    }
}
