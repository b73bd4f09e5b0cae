// Stand-in for Minecraft's Rotation: a turn about the vertical axis, as structures are placed turned.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    /** The direction turned; up and down stay. */
    public Direction rotate(Direction direction) {
        for (int i = 0; i < ordinal() && direction.getStepY() == 0; i++) {
            direction = direction.getClockWise();
        }
        return direction;
    }
}
