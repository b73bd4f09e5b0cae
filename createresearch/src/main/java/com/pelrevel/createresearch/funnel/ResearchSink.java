package com.pelrevel.createresearch.funnel;

import com.pelrevel.createresearch.points.ResearchPoints;
import com.pelrevel.createresearch.points.ResearchTeams;
import com.pelrevel.createresearch.quests.ResearchQuests;

import dev.ftb.mods.ftbquests.quest.TeamData;

import java.util.UUID;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Item handler behind a research funnel.
 *
 * On the server, for a claimed funnel whose owner has team data, it accepts every
 * stack: depending on the funnel's mode the items go to the team's item quest tasks
 * and/or are deposited as points. Nothing can be extracted.
 */
final class ResearchSink implements IItemHandler {

	private final ResearchFunnelBlockEntity be;

	ResearchSink(ResearchFunnelBlockEntity be) {
		this.be = be;
	}

	@Override
	public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
		// Returning the stack as given tells the caller nothing was taken.
		if (stack.isEmpty())
			return stack;
		Level level = be.getLevel();
		if (level == null || level.isClientSide() || level.getServer() == null)
			return stack; // not on a running server: decline

		UUID owner = be.owner();
		if (owner == null)
			return stack; // unclaimed: decline, stock stays wherever it was
		TeamData team = ResearchTeams.teamData(owner).orElse(null);
		if (team == null)
			return stack; // owner has no team data: decline

		// Reports full acceptance without side effects, matching what the real insert will
		// consume.
		if (simulate) // probes must not move anything
			return ItemStack.EMPTY;

		// Quests first, then points for whatever the quests did not take.
		SinkMode mode = be.mode();
		// Works on a copy so the caller's stack is never changed.
		ItemStack rest = stack.copy();
		if (mode.quests)
			rest = ResearchQuests.submitToItemTasks(team, rest); // fills item tasks, returns the remainder
		// Points come only from the remainder, e.g. 64 items with 10 taken by a task deposit the
		// value of 54.
		if (mode.points && !rest.isEmpty())
			ResearchPoints.deposit(level.getServer(), team.getTeamId(), ResearchPoints.valueOf(rest));
		// In QUESTS_ONLY mode any remainder is destroyed, not returned.
		return ItemStack.EMPTY; // the whole stack is consumed, whatever the mode
	}

	@Override
	public int getSlots() {
		return 1;
	}

	@Override
	public ItemStack getStackInSlot(int slot) {
		// The sink has no stock, so the one slot always reads empty and extraction yields nothing.
		return ItemStack.EMPTY;
	}

	@Override
	public ItemStack extractItem(int slot, int amount, boolean simulate) {
		return ItemStack.EMPTY;
	}

	@Override
	public int getSlotLimit(int slot) {
		return 64;
	}

	@Override
	public boolean isItemValid(int slot, ItemStack stack) {
		return true;
	}
}
