/*
 * Runs a rack that turns installed mechanisms into research points for its owner while drawing
 * stored energy every tick. serverTick drives everything: refresh recomputes slot count, capacity
 * and the per-minute research and per-tick energy rates from RackData when the inventory changed
 * or once every 100 ticks. Each tick it draws energy and adds fractional progress; once every 20
 * ticks it banks whole points, shares energy with linked neighbours, saves and broadcasts. Clients
 * see the state two ways: an update tag feeds the goggle tooltip, and a ContainerData split into
 * 16-bit halves feeds the menu. The inner inventory, energy and automation classes raise the outer
 * ratesDirty and saveDirty flags, which the tick reads.
 */
package com.pelrevel.datarack.block;

import com.pelrevel.createresearch.ResearchClientData;
import com.pelrevel.createresearch.points.ResearchTeams;
import com.pelrevel.datarack.RackRegistry;
import com.pelrevel.datarack.RackTier;
import com.pelrevel.datarack.data.RackData;
import com.pelrevel.datarack.menu.DataRackMenu;
import com.pelrevel.datarack.research.ResearchBank;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * One rack. Holds mechanisms, advances on a per-rack tick phase so racks spread
 * across ticks, banks research into the owner's account through an accumulator,
 * and shares energy with connected racks. Builds the goggle tooltip shown by
 * Create's overlay.
 */
public class DataRackBlockEntity extends BlockEntity implements MenuProvider, IHaveGoggleInformation {
    /**
     * Chosen in serverTick in priority order: owner, then research rate, then power. The ordinal
     * goes to clients through the update tag and menu slot 8, so reordering constants changes what
     * clients decode.
     */
    public enum Status { RUNNING, NO_POWER, EMPTY, NO_OWNER }

    /** Ticks without work before the rack stops showing as active. */
    private static final int ACTIVE_LINGER = 40;

    /**
     * Taken from the block at construction, falling back to BRASS when the block is not a
     * DataRackBlock.
     */
    private final RackTier tier;
    /**
     * Always sized to MAX_SLOTS; only the first `slots` entries count towards rates.
     */
    private final MechanismSlots inventory = new MechanismSlots();
    private final Energy energy = new Energy();
    /**
     * Insert-only view limited to the active slots.
     */
    private final IItemHandler automation = new Automation();
    /**
     * A value from 0 to 19 added to game time, so the 20- and 100-tick steps of different racks
     * fall on different ticks.
     */
    private final int phase;

    @Nullable private UUID owner;
    private String ownerName = "";
    /**
     * Fractional research carried between payouts, kept across saves.
     */
    private double progress;
    /**
     * Starts true so the first tick computes rates.
     */
    private boolean ratesDirty = true;
    private boolean saveDirty;
    private int idleTicks = ACTIVE_LINGER;

    /**
     * Signature of the last broadcast tooltip state, compared in syncIfChanged.
     */
    private int lastSync;
    /**
     * Starts at the tier default and is overwritten by each refresh.
     */
    private int slots;
    private float researchPerMinute;
    private int fePerTick;
    private Status status = Status.EMPTY;
    /**
     * Filled only from the update tag; the tooltip reads these rather than the energy storage.
     */
    private int clientStored;
    private int clientCapacity;

    public DataRackBlockEntity(BlockPos pos, BlockState state) {
        super(RackRegistry.RACK_BE.get(), pos, state);
        this.tier = state.getBlock() instanceof DataRackBlock b ? b.tier() : RackTier.BRASS;
        this.slots = tier.defaultSlots;
        this.energy.setCapacity(tier.defaultCapacity);
        // floorMod keeps the phase non-negative even when the hash code is negative.
        this.phase = Math.floorMod(pos.hashCode(), 20);
    }

    public RackTier tier() { return tier; }
    public ItemStackHandler inventory() { return inventory; }
    public EnergyStorage energy() { return energy; }
    public IItemHandler automation() { return automation; }
    public int activeSlots() { return slots; }

    // ---- server tick ----

    void serverTick(Level level, BlockPos pos, BlockState state) {
        long t = level.getGameTime() + phase;
        if (ratesDirty || t % 100 == 0) refresh();

        boolean worked;
        if (owner == null) {
            worked = false;
            status = Status.NO_OWNER;
        } else if (researchPerMinute <= 0f) {
            worked = false;
            status = Status.EMPTY;
        } else if (energy.consume(fePerTick)) {
            worked = true;
            // For example, 60 research per minute adds 0.05 per tick, reaching 1.0 after 20 ticks
            // of work.
            progress += researchPerMinute / 1200.0;   // per tick from per-minute
            status = Status.RUNNING;
        } else {
            worked = false;
            status = Status.NO_POWER;
        }

        if (t % 20 == 0) {
            // Only whole points are banked: progress 2.7 sends 2 and keeps 0.7.
            if (progress >= 1.0) {
                long whole = (long) progress;
                progress -= whole;
                ResearchBank.add(owner, whole);
            }
            shareEnergy(level, pos, state);
            // Marks the entity for saving only when contents or energy changed or work happened,
            // then clears the flag for the next second.
            if (saveDirty || worked) setChanged();
            saveDirty = false;
            syncIfChanged(level, pos, state);
        }

        // Clamped at ACTIVE_LINGER so the counter cannot climb forever while idle.
        idleTicks = worked ? 0 : Math.min(idleTicks + 1, ACTIVE_LINGER);
        boolean active = idleTicks < ACTIVE_LINGER;
        // The block state is rewritten only when the flag flips, not every tick.
        if (state.getValue(DataRackBlock.ACTIVE) != active) {
            level.setBlock(pos, state.setValue(DataRackBlock.ACTIVE, active), Block.UPDATE_CLIENTS | Block.UPDATE_INVISIBLE);
        }
    }

    /** Recompute derived rates from the tier tables; eject mechanisms that overflow a downgrade. */
    private void refresh() {
        // Cleared first; ejecting below sets it again through onContentsChanged, which causes one
        // more refresh on the next tick.
        ratesDirty = false;
        RackData.Tier td = RackData.tier(getBlockState().getBlock());
        // Clamped to 0 through MAX_SLOTS so the loops here and in ejectBeyond stay within the
        // handler.
        slots = Math.max(0, Math.min(RackData.MAX_SLOTS, td.slots(tier)));
        // Lowering capacity truncates stored energy to the new limit.
        energy.setCapacity(td.capacity(tier));

        // Only the server drops items into the world.
        if (level != null && !level.isClientSide) ejectBeyond(slots);

        double r = 0;
        long fe = 0;
        for (int i = 0; i < slots; i++) {
            RackData.Mechanism m = RackData.mechanism(inventory.getStackInSlot(i));
            if (m == null) continue;
            r += m.research();
            fe += m.energy();
        }
        // Example: mechanisms giving 3 and 5 research with multiplier 1.5 yield 12 per minute;
        // energy 10 + 7 with multiplier 1.2 gives 20.4, rounded up to 21 FE per tick.
        researchPerMinute = (float) (r * td.researchMultiplier());
        // Capped at Integer.MAX_VALUE before the cast.
        fePerTick = (int) Math.min(Integer.MAX_VALUE, Math.ceil(fe * td.energyMultiplier()));
    }

    /** Downgraded to fewer slots: the top mechanisms drop out in front, never vanish. */
    private void ejectBeyond(int from) {
        // Items drop at the block in front of the rack's facing.
        BlockPos out = worldPosition.relative(getBlockState().getValue(DataRackBlock.FACING));
        for (int i = from; i < inventory.getSlots(); i++) {
            ItemStack s = inventory.getStackInSlot(i);
            if (s.isEmpty()) continue;
            // The slot is cleared before dropping so the stack never exists both in the rack and
            // in the world.
            inventory.setStackInSlot(i, ItemStack.EMPTY);
            Containers.dropItemStack(level, out.getX(), out.getY(), out.getZ(), s);
        }
    }

    /** Equalise stored energy with connected adjacent racks. */
    private void shareEnergy(Level level, BlockPos pos, BlockState state) {
        // With 0 or 1 stored there is nothing to split.
        if (energy.getEnergyStored() <= 1) return;
        Direction f = state.getValue(DataRackBlock.FACING);
        if (state.getValue(DataRackBlock.UP)) shareWith(level, pos.above());
        if (state.getValue(DataRackBlock.DOWN)) shareWith(level, pos.below());
        // LEFT is the clockwise side of the facing and RIGHT the counter-clockwise side.
        if (state.getValue(DataRackBlock.LEFT)) shareWith(level, pos.relative(f.getClockWise()));
        if (state.getValue(DataRackBlock.RIGHT)) shareWith(level, pos.relative(f.getCounterClockWise()));
    }

    private void shareWith(Level level, BlockPos pos) {
        if (!(level.getBlockEntity(pos) instanceof DataRackBlockEntity other)) return;
        // Energy only flows towards the poorer rack; a richer neighbour pushes back on its own
        // tick.
        int diff = energy.getEnergyStored() - other.energy.getEnergyStored();
        if (diff <= 1) return;
        // Offers half the difference, e.g. 100 against 40 offers 30 so both end at 70; the
        // neighbour may accept less near its capacity, and only the accepted amount is extracted
        // here.
        int moved = other.energy.receiveEnergy(diff / 2, false);
        energy.extractEnergy(moved, false);
    }

    // ---- interaction ----

    /** Bind ownership to the player. */
    void claim(Player player) {
        owner = player.getUUID();
        // Prefers the owner's research team name and falls back to the player's profile name.
        ownerName = ResearchTeams.teamName(owner).orElse(player.getGameProfile().getName());
        saveDirty = true;
        setChanged();
    }

    /** Insert from a hand; returns the remainder. */
    ItemStack insertFromHand(ItemStack stack) {
        // Works on a copy so the caller's stack is untouched; each slot takes one item, so a stack
        // of 3 fills up to 3 empty active slots.
        ItemStack rest = stack.copy();
        for (int i = 0; i < slots && !rest.isEmpty(); i++) rest = inventory.insertItem(i, rest, false);
        return rest;
    }

    /** Open the panel; call on the server. Unowned racks bind to the opener. */
    void openMenu(ServerPlayer player) {
        if (owner == null) claim(player);
        else if (owner.equals(player.getUUID())) ownerName = ResearchTeams.teamName(owner).orElse(ownerName);
        // Runs before opening so the slot count written below is current.
        refresh();
        player.openMenu(this, buf -> {
            // Position then slot count; the reading side has to read them in this order.
            buf.writeBlockPos(worldPosition);
            buf.writeVarInt(slots);
        });
    }

    // ---- MenuProvider ----

    @Override public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // Passes the live menuData so the open menu keeps reading server values.
        return new DataRackMenu(id, inv, this, slots, menuData);
    }

    /// The menu reads the server-owned rates/energy through this; every value rides an
    /// unsigned 16-bit half so it survives the two-short container-sync channel.
    private final ContainerData menuData = new ContainerData() {
        // Even indices carry low halves and odd indices high halves; the rate travels as
        // hundredths, so 12.5 per minute is sent as 1250.
        @Override public int get(int i) {
            return switch (i) {
                case 0 -> half(energy.getEnergyStored(), 0);
                case 1 -> half(energy.getEnergyStored(), 1);
                case 2 -> half(energy.getMaxEnergyStored(), 0);
                case 3 -> half(energy.getMaxEnergyStored(), 1);
                case 4 -> half(fePerTick, 0);
                case 5 -> half(fePerTick, 1);
                case 6 -> half(Math.round(researchPerMinute * 100f), 0);
                case 7 -> half(Math.round(researchPerMinute * 100f), 1);
                case 8 -> status.ordinal();
                default -> 0;
            };
        }
        @Override public void set(int i, int v) { /* read-only */ }
        @Override public int getCount() { return DataRackMenu.DATA_COUNT; }
    };

    /**
     * Example: 70000 is 0x11170, giving a low half of 0x1170 (4464) and a high half of 1.
     */
    private static int half(int value, int index) {
        return index == 0 ? value & 0xFFFF : (value >>> 16) & 0xFFFF;
    }

    // ---- persistence + sync ----

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Status and rates are not saved; ratesDirty starts true, so the first tick after loading
        // recomputes them.
        super.saveAdditional(tag, registries);
        tag.put("Inventory", inventory.serializeNBT(registries));
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putDouble("Progress", progress);
        if (owner != null) tag.putUUID("Owner", owner);
        tag.putString("OwnerName", ownerName);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys leave the constructor defaults in place.
        if (tag.contains("Inventory")) inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
        // Only clamps to zero; the capacity limit is applied by the next setCapacity.
        if (tag.contains("Energy")) energy.load(tag.getInt("Energy"));
        progress = tag.getDouble("Progress");
        if (tag.hasUUID("Owner")) owner = tag.getUUID("Owner");
        if (tag.contains("OwnerName")) ownerName = tag.getString("OwnerName");
        // Only getUpdateTag writes Status, so this branch loads the tooltip values sent to
        // clients; floorMod keeps a stray byte inside the enum range.
        if (tag.contains("Status")) {
            status = Status.values()[Math.floorMod(tag.getByte("Status"), Status.values().length)];
            researchPerMinute = tag.getFloat("Rate");
            fePerTick = tag.getInt("Fe");
            clientStored = tag.getInt("Stored");
            clientCapacity = tag.getInt("Capacity");
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // An unowned rack sends an empty name, which hides the team lines in the tooltip.
        tag.putString("OwnerName", owner == null ? "" : ownerName);
        tag.putByte("Status", (byte) status.ordinal());
        tag.putFloat("Rate", researchPerMinute);
        tag.putInt("Fe", fePerTick);
        tag.putInt("Stored", energy.getEnergyStored());
        tag.putInt("Capacity", energy.getMaxEnergyStored());
        return tag;
    }

    @Nullable @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the tag built by getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /** Broadcast only when something the tooltip shows changed (bucketed energy). */
    private void syncIfChanged(Level level, BlockPos pos, BlockState state) {
        // At least 1 so a zero capacity cannot divide by zero.
        int max = Math.max(1, energy.getMaxEnergyStored());
        // Splits the capacity into 50 buckets, e.g. one per 200 FE at 10,000; the long multiply
        // avoids int overflow.
        int energyBucket = (int) (energy.getEnergyStored() * 50L / max);
        int sig = status.ordinal();
        sig = sig * 31 + Float.floatToIntBits(researchPerMinute);
        sig = sig * 31 + fePerTick;
        sig = sig * 31 + energyBucket;
        sig = sig * 31 + max;
        // The extra 1 for an unowned rack separates it from an owned rack with the same name.
        sig = sig * 31 + ownerName.hashCode() + (owner == null ? 1 : 0);
        if (sig == lastSync) return;
        lastSync = sig;
        level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
    }

    // ---- goggle tooltip ----

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        // Header line holding the block's name.
        tooltip.add(Component.literal("    ").append(getBlockState().getBlock().getName()));
        ChatFormatting tone = switch (status) {
            case RUNNING -> ChatFormatting.GREEN;
            case NO_POWER -> ChatFormatting.RED;
            case EMPTY -> ChatFormatting.GRAY;
            case NO_OWNER -> ChatFormatting.GOLD;
        };
        // Status, rate, power and stored energy all come from fields filled by the update tag.
        tooltip.add(line(Component.translatable(statusKey(status)).withStyle(tone)));
        tooltip.add(line(Component.translatable("datarack.goggles.research", formatRate(researchPerMinute))
                .withStyle(ChatFormatting.AQUA)));
        tooltip.add(line(Component.translatable("datarack.goggles.power", fePerTick).withStyle(ChatFormatting.GRAY)));
        tooltip.add(line(Component.translatable("datarack.goggles.stored",
                String.format("%,d", clientStored), String.format("%,d", clientCapacity))
                .withStyle(ChatFormatting.DARK_GRAY)));
        if (!ownerName.isEmpty()) {
            tooltip.add(line(Component.translatable("datarack.goggles.team", ownerName).withStyle(ChatFormatting.GRAY)));
            // Shows the client's own balance from ResearchClientData, not a per-rack figure.
            tooltip.add(line(Component.translatable("datarack.goggles.points",
                    String.format("%,d", ResearchClientData.balance())).withStyle(ChatFormatting.DARK_AQUA)));
        }
        return true;
    }

    /** Indents a goggle line by five spaces. */
    private static Component line(Component c) {
        return Component.literal("     ").append(c);
    }

    /**
     * NO_POWER becomes "datarack.status.no_power".
     */
    public static String statusKey(Status s) {
        return "datarack.status." + s.name().toLowerCase(Locale.ROOT);
    }

    /**
     * Rounds to two decimals and drops a zero fraction: 3.0 gives "3" and 2.5 gives "2.5".
     */
    public static String formatRate(float rate) {
        float r = Math.round(rate * 100f) / 100f;
        return r == (long) r ? String.valueOf((long) r) : String.valueOf(r);
    }

    // ---- internals ----

    /** 12 mechanism slots; only known mechanisms, one per slot. */
    private final class MechanismSlots extends ItemStackHandler {
        /**
         * Sized to MAX_SLOTS whatever the tier, so items beyond the active count are kept until
         * ejected.
         */
        MechanismSlots() { super(RackData.MAX_SLOTS); }

        @Override public boolean isItemValid(int slot, ItemStack stack) {
            return RackData.mechanism(stack) != null;
        }

        @Override public int getSlotLimit(int slot) { return 1; }

        /**
         * Only raises flags; the next serverTick does the recompute and save.
         */
        @Override protected void onContentsChanged(int slot) {
            ratesDirty = true;
            saveDirty = true;
        }
    }

    private final class Energy extends EnergyStorage {
        /**
         * Capacity is 0 until the outer constructor applies the tier default.
         */
        Energy() { super(0); }

        /**
         * Receive and extract limits follow the capacity, so one transfer can move everything
         * stored.
         */
        void setCapacity(int capacity) {
            this.capacity = capacity;
            this.maxReceive = capacity;
            this.maxExtract = capacity;
            if (energy > capacity) energy = capacity;
        }

        /**
         * Does not clamp to capacity; that waits for setCapacity.
         */
        void load(int stored) { energy = Math.max(0, stored); }

        /**
         * A zero cost always succeeds, and a failed draw takes nothing.
         */
        boolean consume(int amount) {
            if (energy < amount) return false;
            if (amount > 0) energy -= amount;
            return true;
        }

        @Override public int receiveEnergy(int maxReceive, boolean simulate) {
            int got = super.receiveEnergy(maxReceive, simulate);
            // Only real transfers flag a save; simulated ones do not.
            if (got > 0 && !simulate) saveDirty = true;
            return got;
        }
    }

    private final class Automation implements IItemHandler {
        /**
         * Automation sees only active slots.
         */
        @Override public int getSlots() { return slots; }
        @Override public ItemStack getStackInSlot(int slot) { return inventory.getStackInSlot(slot); }

        @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Slots past the active count return the stack unchanged.
            if (slot >= slots) return stack;
            return inventory.insertItem(slot, stack, simulate);
        }

        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return ItemStack.EMPTY;   // automation can't extract mechanisms
        }

        @Override public int getSlotLimit(int slot) { return 1; }
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            return slot < slots && inventory.isItemValid(slot, stack);
        }
    }
}
