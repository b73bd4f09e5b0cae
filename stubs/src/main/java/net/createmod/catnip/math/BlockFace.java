// Stand-in for Catnip's BlockFace: one face of a block.
package net.createmod.catnip.math;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockFace {
    private final BlockPos pos;
    private final Direction face;

    public BlockFace(BlockPos pos, Direction face) {
        this.pos = pos;
        this.face = face;
    }

    /** The block on the other side of the face. */
    public BlockPos getConnectedPos() { return pos.relative(face); }

    /** The same face seen from the block on its other side. */
    public Direction getOppositeFace() { return face.getOpposite(); }
}
