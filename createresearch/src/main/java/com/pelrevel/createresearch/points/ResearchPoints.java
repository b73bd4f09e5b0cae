/*
 * Stores each team's Research Points as a two-slot long array, balance at index 0 and lifetime
 * deposits at index 1, in one SavedData attached to the overworld. The static mutators look up
 * that instance with get, change the array, then call changed, which marks it dirty for saving,
 * passes the new lifetime total to ResearchQuests.updateThresholds and resends points to the
 * team's online members. Balance and deposits drift apart because give and spend touch only the
 * balance.
 */
package com.pelrevel.createresearch.points;

import com.pelrevel.createresearch.CreateResearch;
import com.pelrevel.createresearch.quests.ResearchQuests;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

/**
 * Per-team Research Points, saved with the overworld.
 *
 * <p>Item values come from the {@link DataMapType} {@link #DATA_MAP}, so data files can give a
 * value to any item without touching code.
 */
public final class ResearchPoints extends SavedData {

    /** Research Points value per item. */
    public static final DataMapType<Item, ResearchValue> DATA_MAP = DataMapType.builder(
            CreateResearch.rl("research_points"), Registries.ITEM, ResearchValue.CODEC)
            .synced(ResearchValue.CODEC, false)
            .build();

    public static void registerDataMap(RegisterDataMapTypesEvent event) {
        event.register(DATA_MAP);
    }

    /** A stack's deposit value in Research Points, or 0 if it has none. */
    public static long valueOf(ItemStack stack) {
        ResearchValue value = stack.getItemHolder().getData(DATA_MAP);
        // The int points value is widened to long before multiplying, so large stacks cannot
        // overflow int; a value of 5 on a stack of 64 gives 320.
        return value == null ? 0 : (long) value.points() * stack.getCount();
    }

    private static final String FILE = "createresearch_points";

    private final Map<UUID, long[]> teams = new HashMap<>();

    public static ResearchPoints get(MinecraftServer server) {
        // computeIfAbsent hands back the stored instance once it is loaded or created, so every
        // call in a session works on the same map; a new instance starts with no teams.
        return server.overworld().getDataStorage()
                .computeIfAbsent(
                        new SavedData.Factory<>(ResearchPoints::new, ResearchPoints::load, null),
                        FILE);
    }

    private long[] entry(UUID team) {
        // Creates a zeroed entry on first use; balance and deposited read without creating one and
        // report 0 for unknown teams.
        return teams.computeIfAbsent(team, id -> new long[2]);
    }

    public long balance(UUID team) {
        long[] e = teams.get(team);
        return e == null ? 0 : e[0];
    }

    public long deposited(UUID team) {
        long[] e = teams.get(team);
        return e == null ? 0 : e[1];
    }

    /** Adds to both the balance and the lifetime total. */
    public static void deposit(MinecraftServer server, UUID team, long points) {
        // Zero and negative amounts are ignored, so nothing is marked dirty or sent for them.
        if (points <= 0) {
            return;
        }
        long[] e = get(server).entry(team);
        e[0] += points;
        e[1] += points;
        changed(server, team);
    }

    /** Adds to the balance only; the lifetime total stays as it is. */
    public static void give(MinecraftServer server, UUID team, long points) {
        if (points <= 0) {
            return;
        }
        get(server).entry(team)[0] += points;
        changed(server, team);
    }

    /** Spends from the balance. Returns false, leaving everything untouched, if unaffordable. */
    public static boolean spend(MinecraftServer server, UUID team, long cost) {
        long[] e = get(server).entry(team);
        if (e[0] < cost) {
            return false;
        }
        e[0] -= cost;
        changed(server, team);
        return true;
    }

    /**
     * Removing the entry makes both totals read 0, so changed passes a lifetime total of 0 to the
     * quest thresholds.
     */
    public static void reset(MinecraftServer server, UUID team) {
        get(server).teams.remove(team);
        changed(server, team);
    }

    private static void changed(MinecraftServer server, UUID team) {
        ResearchPoints p = get(server);
        // setDirty is what makes save run at the next world save; without it these changes would
        // not be written to disk.
        p.setDirty();
        ResearchQuests.updateThresholds(team, p.deposited(team));
        PointsSync.sendToTeam(server, team);
    }

    private static ResearchPoints load(CompoundTag tag, HolderLookup.Provider registries) {
        ResearchPoints points = new ResearchPoints();
        CompoundTag teams = tag.getCompound("teams");
        // getCompound yields an empty tag when the key is missing, so a fresh file loads with no
        // teams.
        for (String key : teams.getAllKeys()) {
            CompoundTag entry = teams.getCompound(key);
            try {
                points.teams.put(
                        UUID.fromString(key),
                        new long[]{entry.getLong("balance"), entry.getLong("deposited")});
            } catch (IllegalArgumentException ignored) {
                // Entries whose key is not a UUID are skipped.
            }
        }
        return points;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag teams = new CompoundTag();
        for (Map.Entry<UUID, long[]> e : this.teams.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.putLong("balance", e.getValue()[0]);
            entry.putLong("deposited", e.getValue()[1]);
            teams.put(e.getKey().toString(), entry);
        }
        tag.put("teams", teams);
        return tag;
    }
}
