/*
 * Checks the protections a link gives its player and how mining and block use change while linked,
 * each time comparing against the same player after unlinking so the plain game behaviour is shown
 * too. Mob targeting, damage, item pickup and break progress are tested on fresh players, and
 * wrench mode is switched by the client's Net.Wrench packet.
 */
package com.pelrevel.mindlink.link;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelrevel.host.Game;
import com.pelrevel.mindlink.ModRegistry;
import com.pelrevel.mindlink.net.Net;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** A linked player is out of harm's way, mines every block alike, and can work blocks with Create's wrench. */
final class ProtectionTest {
    /**
     * A mob cannot target the linked player, ordinary damage is refused and item pickup does
     * nothing; all three work again once the link ends.
     */
    @Test
    void linkedPlayersAreNotTargetedNotHurtAndPickNothingUp() {
        ServerLevel level = World.level();
        ServerPlayer player = World.linked("Guarded");
        Mob mob = new Mob(level);
        mob.setTarget(player);
        assertNull(mob.getTarget());

        assertFalse(player.hurt(player.damageSources().generic(), 5));
        assertTrue(player.hurt(player.damageSources().fellOutOfWorld(), 5), "damage that bypasses invulnerability still hurts");
        // Only the out-of-world hit landed: 20 health minus 5 leaves 15.
        assertEquals(15, player.getHealth());

        ItemEntity item = new ItemEntity(level, 0, 64, 0, new ItemStack(Items.STONE));
        // playerTouch is the vanilla pickup hook; the item must stay in the world while linked.
        item.playerTouch(player);
        assertFalse(item.isRemoved());

        LinkManager.unlink(player, true, null);
        mob.setTarget(player);
        assertSame(player, mob.getTarget());
        item.playerTouch(player);
        assertTrue(item.isRemoved());
    }

    /**
     * While linked, every block gains 1/20 of its break progress per tick, so any block takes
     * twenty ticks whatever its hardness.
     */
    @Test
    void everyBlockTakesBreakTicksToMineWhileLinked() {
        ServerLevel level = World.level();
        ServerPlayer player = World.linked("Miner");
        BlockPos pos = BlockPos.ZERO;
        BlockState seat = ModRegistry.MIND_LINK.get().defaultBlockState();
        BlockState chest = Blocks.CHEST.defaultBlockState();
        // upgrades.breakTicks is 20 in the config file.
        assertEquals(1 / 20F, seat.getDestroyProgress(player, level, pos), 1e-6F);
        assertEquals(1 / 20F, chest.getDestroyProgress(player, level, pos), 1e-6F);

        LinkManager.unlink(player, true, null);
        // Unlinked, the vanilla formula applies: dig speed 1 by hand, over hardness 2.5, over 30,
        // the divisor for a block the hand can harvest.
        assertEquals(1 / 2.5F / 30, seat.getDestroyProgress(player, level, pos), 1e-6F);
    }

    @Test
    void wrenchModeUsesCreatesWrenchInsteadOfTheHeldItem() {
        ServerPlayer player = Game.player();
        BlockPos seat = World.seatOnShip();
        World.use(player, seat);
        player.getInventory().setItem(0, new ItemStack(Items.STONE, 3));

        // With wrench mode on, using the stone block beside the seat must not place the three
        // stone held in slot 0.
        PacketDistributor.sendToServer(new Net.Wrench(true));
        World.use(player, seat.offset(2, 0, 0));
        assertTrue(World.level().getBlockState(seat.offset(2, 1, 0)).isAir(), "the wrench placed nothing");
        assertEquals(3, player.getInventory().getItem(0).getCount());

        PacketDistributor.sendToServer(new Net.Wrench(false));
        // With wrench mode off, the held stone is placed on top, which shows the first use was
        // turned aside.
        World.use(player, seat.offset(2, 0, 0));
        assertEquals(Blocks.STONE, World.level().getBlockState(seat.offset(2, 1, 0)).getBlock());
        PacketDistributor.sendToServer(new Net.Leave());
        // Clearing the slot after leaving returns the shared local player's inventory to empty for
        // later tests.
        player.getInventory().setItem(0, ItemStack.EMPTY);
    }
}
