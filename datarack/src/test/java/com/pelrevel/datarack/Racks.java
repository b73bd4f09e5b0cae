package com.pelrevel.datarack;

import java.util.ArrayList;
import java.util.List;

import com.pelrevel.createresearch.points.ResearchPoints;
import com.pelrevel.createresearch.points.ResearchTeams;
import com.pelrevel.datarack.block.DataRackBlockEntity;
import com.pelrevel.host.Game;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

/** What the tests do as a player, a machine or Create's goggles would, on the racks they place. */
final class Racks {
    /**
     * Every position from place() and set(), so clear() can remove them.
     */
    private static final List<BlockPos> PLACED = new ArrayList<>();

    private Racks() {
    }

    /**
     * The player, looking along {@code yaw} (0 south, 90 west, 180 north, 270 east), sneaks and places a
     * rack of the tier at {@code pos} on the block below it (stone when there is none).
     */
    static DataRackBlockEntity place(ServerPlayer player, RackTier tier, BlockPos pos, float yaw) {
        // Placing needs a solid face below to click on.
        if (Game.level().getBlockState(pos.below()).isAir()) {
            Game.level().setBlock(pos.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        player.setYRot(yaw);
        // Sneaking makes the click place the held item instead of using the block below.
        player.setShiftKeyDown(true);
        use(player, new ItemStack(RackRegistry.item(tier).get()), pos.below(), Direction.UP);
        // Reset so later clicks by this player aren't sneaking.
        player.setShiftKeyDown(false);
        PLACED.add(pos);
        return rack(pos);
    }

    /** Dev places a rack facing north. */
    static DataRackBlockEntity place(RackTier tier, BlockPos pos) {
        // Yaw 0 looks south, and the rack is placed facing the player, so it faces north.
        return place(Game.player(), tier, pos, 0);
    }

    /** A rack set by a command or machine: it has no placer. */
    static DataRackBlockEntity set(RackTier tier, BlockPos pos) {
        Game.level().setBlock(pos, RackRegistry.block(tier).get().defaultBlockState(), Block.UPDATE_ALL);
        PLACED.add(pos);
        return rack(pos);
    }

    /** The player right-clicks a face of the block holding the stack. */
    static void use(ServerPlayer player, ItemStack stack, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    static DataRackBlockEntity rack(BlockPos pos) { return (DataRackBlockEntity) Game.level().getBlockEntity(pos); }

    static IEnergyStorage energy(BlockPos pos) {
        return Game.level().getCapability(Capabilities.EnergyStorage.BLOCK, pos, null, null, Direction.NORTH);
    }

    static IItemHandler items(BlockPos pos) {
        return Game.level().getCapability(Capabilities.ItemHandler.BLOCK, pos, null, null, Direction.UP);
    }

    /** The items lying in the block at {@code pos}, which are picked up (gone) after. */
    static List<String> pickUp(BlockPos pos) {
        List<String> found = new ArrayList<>();
        // The box of the single block at pos.
        for (ItemEntity item : Game.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos))) {
            found.add(item.getItem().toString());
            // Discarded so a later call, or clear(), doesn't count the same items again.
            item.discard();
        }
        return found;
    }

    /** The lines Create's goggle overlay shows for the client's copy of the rack. */
    static List<String> goggles(BlockPos pos) {
        List<Component> lines = new ArrayList<>();
        ((DataRackBlockEntity) Minecraft.getInstance().level.getBlockEntity(pos)).addToGoggleTooltip(lines, false);
        // Trimmed so the goggles' indentation doesn't enter the comparison.
        return lines.stream().map(line -> line.getString().trim()).toList();
    }

    static List<String> tooltip(Item item) {
        return new ItemStack(item).getTooltipLines(Item.TooltipContext.EMPTY, Game.player(), TooltipFlag.NORMAL).stream()
                .map(Component::getString).toList();
    }

    /** Dev's team's research point balance. */
    static long balance() {
        // Throws if Dev has no team.
        return ResearchPoints.get(Game.server()).balance(ResearchTeams.teamId(Game.player().getUUID()).orElseThrow());
    }

    /** Takes away the racks placed so far and what they dropped. */
    static void clear() {
        for (BlockPos pos : PLACED) {
            // Removing the block may drop its contents, so pickUp runs afterwards to collect them.
            Game.level().setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            pickUp(pos);
        }
        PLACED.clear();
    }
}
