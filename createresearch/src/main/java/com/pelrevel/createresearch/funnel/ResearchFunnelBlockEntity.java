package com.pelrevel.createresearch.funnel;

import com.pelrevel.createresearch.ResearchClientData;
import com.pelrevel.createresearch.points.ResearchTeams;
import com.simibubi.create.content.logistics.funnel.AbstractFunnelBlock;
import com.simibubi.create.content.logistics.funnel.FunnelBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.inventory.InvManipulationBehaviour;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import net.createmod.catnip.math.BlockFace;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ResearchFunnelBlockEntity extends FunnelBlockEntity {

	/**
	 * Resolved once at class load; if Create renames the field, the class fails to initialise
	 * instead of running with a stale behaviour.
	 */
	private static final Field INV_MANIPULATION = findInvManipulationField();

	/** The claiming player's UUID and the team (or player) name seen for it. */
	private UUID owner;
	/**
	 * Empty, never null, so write can always store it; read also yields an empty string when the
	 * tag is missing.
	 */
	private String ownerName = "";

	/** Default: quests take what fits, the rest becomes points. */
	private SinkMode mode = SinkMode.QUESTS_THEN_POINTS;

	public ResearchFunnelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	private static Field findInvManipulationField() {
		try {
			Field field = FunnelBlockEntity.class.getDeclaredField("invManipulation");
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException error) {
			throw new IllegalStateException("Create's FunnelBlockEntity has no invManipulation field any more",
					error);
		}
	}

	/**
	 * Replaces the inventory behaviour registered by the superclass with the points
	 * sink, also in the private {@code invManipulation} field, and makes the filter
	 * always active.
	 */
	@Override
	@SuppressWarnings("null")
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
		// Behaviours must be registered by the superclass first so there is an
		// InvManipulationBehaviour to swap out.
		super.addBehaviours(behaviours);
		// Replace in place by index so the behaviour order stays as the superclass set it.
		for (int index = 0; index < behaviours.size(); index++) {
			BlockEntityBehaviour behaviour = behaviours.get(index);
			// Skipping existing SinkBehaviour instances means a second call does not wrap the sink
			// again.
			if (behaviour instanceof InvManipulationBehaviour && !(behaviour instanceof SinkBehaviour)) {
				SinkBehaviour sink = new SinkBehaviour(this);
				behaviours.set(index, sink);
				try {
					// The superclass reads the private field directly, so replacing only the list
					// entry would leave it using the neighbour inventory.
					INV_MANIPULATION.set(this, sink);
				} catch (IllegalAccessException error) {
					throw new IllegalStateException(error);
				}
			} else if (behaviour instanceof FilteringBehaviour filter) {
				// Keeps the filter active in every funnel state, so filtering still applies
				// although the funnel never extracts.
				filter.onlyActiveWhen(() -> true);
			}
		}
	}

	public UUID owner() {
		return owner;
	}

	public SinkMode mode() {
		return mode;
	}

	/** Called by the block when a living entity places it. */
	static void claim(Level level, BlockPos pos, LivingEntity placer) {
		// Only a server-side Player claims; mobs and client calls leave the funnel unclaimed.
		if (level.isClientSide || !(placer instanceof Player player))
			return;
		if (!(level.getBlockEntity(pos) instanceof ResearchFunnelBlockEntity be))
			return;
		be.owner = player.getUUID();
		// Stores the team name when there is one, otherwise the player's profile name.
		be.ownerName = ResearchTeams.teamName(player.getUUID()).orElse(player.getGameProfile().getName());
		be.notifyUpdate();
	}

	/** Called by the block on wrench: advances the mode and reports it. */
	static InteractionResult cycleMode(UseOnContext ctx) {
		Level level = ctx.getLevel();
		if (!(level.getBlockEntity(ctx.getClickedPos()) instanceof ResearchFunnelBlockEntity be))
			return InteractionResult.PASS;

		// The client reports success so the hand swings, but only the server changes the mode and
		// syncs it.
		if (level.isClientSide)
			return InteractionResult.SUCCESS;

		be.mode = be.mode.next();
		if (be.owner != null) // refresh the display name against the current membership
			be.ownerName = ResearchTeams.teamName(be.owner).orElse(be.ownerName);
		be.notifyUpdate();

		Player player = ctx.getPlayer();
		if (player != null)
			player.displayClientMessage(Component.translatable("createresearch.funnel.mode_set", be.mode.label()),
					true);
		return InteractionResult.SUCCESS;
	}

	@Override
	protected void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
		super.write(compound, registries, clientPacket);
		if (owner != null)
			compound.putUUID("ResearchOwner", owner);
		compound.putString("ResearchOwnerName", ownerName);
		compound.putString("ResearchMode", mode.name());
	}

	@Override
	protected void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
		super.read(compound, registries, clientPacket);
		owner = compound.hasUUID("ResearchOwner") ? compound.getUUID("ResearchOwner") : null;
		ownerName = compound.getString("ResearchOwnerName");
		// byName falls back to the default, so older data without a mode still loads.
		mode = SinkMode.byName(compound.getString("ResearchMode"));
	}

	/**
	 * Goggles tooltip: names the funnel and its mode and, when claimed, the owning
	 * team and the client's point totals.
	 */
	@Override
	@SuppressWarnings("null")
	public boolean addToTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
		tooltip.add(Component.literal("    ")
				.append(Component.translatable("block.createresearch.research_funnel")));
		tooltip.add(Component.literal("     ")
				.append(Component.translatable("createresearch.goggles.mode", mode.label())
						.withStyle(ChatFormatting.GRAY)));
		if (owner == null) {
			tooltip.add(Component.literal("     ")
					.append(Component.translatable("createresearch.goggles.no_owner")
							.withStyle(ChatFormatting.RED)));
		} else {
			tooltip.add(Component.literal("     ")
					.append(Component.translatable("createresearch.goggles.team", ownerName)
							.withStyle(ChatFormatting.GRAY)));
			// Totals come from the local client's data, not from this funnel's owner.
			tooltip.add(Component.literal("     ")
					.append(Component.translatable("createresearch.goggles.points",
							ResearchClientData.balance(), ResearchClientData.deposited())
							.withStyle(ChatFormatting.AQUA)));
		}
		return true;
	}

	/**
	 * Inventory behaviour whose target face is opposite the funnel's facing, and whose
	 * capability is always the research sink rather than a neighbouring inventory.
	 */
	static final class SinkBehaviour extends InvManipulationBehaviour {

		private final ResearchSink sink;

		SinkBehaviour(ResearchFunnelBlockEntity be) {
			// Targets the face behind the funnel; findNewCapability ignores it, but the behaviour
			// still needs a face.
			super(be, (level, pos, state) -> new BlockFace(pos, facing(state).getOpposite()));
			this.sink = new ResearchSink(be);
		}

		@SuppressWarnings("null")
		private static Direction facing(BlockState state) {
			Direction facing = AbstractFunnelBlock.getFunnelFacing(state);
			// Falls back to UP if the state yields no funnel facing, so the lambda never sees
			// null.
			return facing == null ? Direction.UP : facing;
		}

		@Override
		public void findNewCapability() {
			// Always the sink, regardless of what block is next to the funnel.
			targetCapability = sink;
		}
	}
}
