/*
 * Tests Create's FluidTankBlockEntity.getControllerBE as changed by the mixin the game applied.
 * RacingLevel throws a NullPointerException from getBlockEntity on its first failures calls and
 * counts every call. The tests expect one or two failures to be retried until the controller is
 * found, and a third failure to be rethrown after exactly three calls.
 */
package com.pelrevel.stellartankfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelrevel.host.Game;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;

/** Create's controller lookup, through the mixin the game applied, with a level that races. */
final class FluidTankBlockEntityMixinTest {
    /** A level whose block-entity lookup throws as a cache race would, for its first {@code failures} calls. */
    private static final class RacingLevel extends ServerLevel {
        /**
         * The number of leading lookups that throw; every later call goes to the real level.
         */
        private final int failures;
        /**
         * Counts every lookup, failed ones included; the tests read it directly to check the retry
         * count.
         */
        private int calls;

        RacingLevel(int failures) {
            super(Game.server(), Level.OVERWORLD);
            this.failures = failures;
        }

        @Override
        public BlockEntity getBlockEntity(BlockPos pos) {
            // With failures = 2, calls 1 and 2 throw and call 3 reaches the real lookup.
            if (++calls <= failures) {
                throw new NullPointerException("controller cache cleared");
            }
            return super.getBlockEntity(pos);
        }
    }

    /**
     * Builds a tank one block above the controller and points it at the controller's position, so
     * getControllerBE must look that position up in the racing level.
     */
    private static FluidTankBlockEntity tankIn(RacingLevel level, FluidTankBlockEntity controller) {
        FluidTankBlockEntity tank = new FluidTankBlockEntity(null, new BlockPos(0, 65, 0), null);
        tank.setLevel(level);
        tank.setController(controller.getBlockPos());
        return tank;
    }

    @Test
    void lookupFailingOnceOrTwiceStillFindsTheController() {
        for (int failures = 1; failures <= 2; failures++) {
            RacingLevel level = new RacingLevel(failures);
            FluidTankBlockEntity controller = new FluidTankBlockEntity(null, new BlockPos(0, 64, 0), null);
            // Registering the controller in the level lets the lookup find it once the forced
            // failures are used up.
            level.setBlockEntity(controller);

            assertSame(controller, tankIn(level, controller).getControllerBE());
            // One lookup for each failure, plus the one that succeeds.
            assertEquals(failures + 1, level.calls);
        }
    }

    @Test
    void thirdFailureIsRethrownAfterExactlyThreeCalls() {
        RacingLevel level = new RacingLevel(3);
        FluidTankBlockEntity controller = new FluidTankBlockEntity(null, new BlockPos(0, 64, 0), null);
        level.setBlockEntity(controller);
        FluidTankBlockEntity tank = tankIn(level, controller);

        assertThrows(NullPointerException.class, tank::getControllerBE);
        // Exactly three calls means there is no fourth attempt after the third failure.
        assertEquals(3, level.calls);
    }
}
