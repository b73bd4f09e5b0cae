package com.pelrevel.createresearch.quests;

import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Which FTB Quests each item is gated behind, read from the {@link ResearchUnlock} rewards
 * in the quest file.
 *
 * <p>One index is kept for the server file and one for the client file. Bumping
 * {@link #VERSION} invalidates both.
 */
public final class ResearchLocks {

    /**
     * Snapshot tied to one quest file and one VERSION value; byTag holds only unlocks with a
     * parsed tag, and an unlock naming items and a tag sits in both.
     */
    private record Index(BaseQuestFile file, int version, Map<Item, List<ResearchUnlock>> byItem,
                         List<ResearchUnlock> byTag) {
    }

    /**
     * Shared by both sides, so one bump makes the server and client indexes stale together.
     */
    private static final AtomicInteger VERSION = new AtomicInteger();
    private static volatile Index serverIndex;
    private static volatile Index clientIndex;
    /**
     * Defaults to "nothing missing", so before a lookup is registered the client treats every item
     * as unlocked.
     */
    private static volatile Function<ItemStack, List<Quest>> clientLookup = stack -> List.of();

    private ResearchLocks() {
    }

    /**
     * Discard the cached indexes, so both sides rebuild them on the next lookup.
     */
    public static void changed() {
        VERSION.incrementAndGet();
    }

    /** The lookup that answers {@link #isLocked} on the client side. */
    public static void setClientLookup(Function<ItemStack, List<Quest>> lookup) {
        clientLookup = lookup;
    }

    /**
     * The quests still locking {@code stack} for {@code data}. Empty as soon as any gate
     * is completed; an item no unlock names is never locked.
     */
    public static List<Quest> missingResearch(BaseQuestFile file, @Nullable TeamData data,
                                              ItemStack stack) {
        if (stack.isEmpty()) {
            return List.of();
        }

        Index index = index(file);
        List<Quest> missing = new ArrayList<>(1);

        // Unlocks are alternatives: the first completed gate returns empty at once, even if other
        // gates named for the item are still open.
        for (ResearchUnlock unlock : index.byItem.getOrDefault(stack.getItem(), List.of())) {
            if (addQuest(missing, unlock, data)) {
                return List.of();
            }
        }

        for (ResearchUnlock unlock : index.byTag) {
            // Tag gates are tested per stack rather than indexed, because tag membership is only
            // known by asking the stack.
            if (unlock.itemTag() != null && stack.is(unlock.itemTag()) && addQuest(missing, unlock, data)) {
                return List.of();
            }
        }

        return missing;
    }

    /**
     * Add a gate that is still locked. Returns {@code true} when the team has completed
     * it, so the caller stops: one unlocked gate opens the item.
     */
    private static boolean addQuest(List<Quest> missing, ResearchUnlock unlock, @Nullable TeamData data) {
        // Invalid unlocks count neither as a gate nor as open, so an item gated only by them stays
        // unlocked.
        if (!unlock.isValid()) {
            return false;
        }

        Quest quest = unlock.getQuest();
        // With no team data nothing counts as completed, so every valid gate is listed as missing.
        if (data != null && data.isCompleted(quest)) {
            return true;
        }

        // One quest can reach here twice, through an item entry and a tag, so it is added only
        // once.
        if (!missing.contains(quest)) {
            missing.add(quest);
        }

        return false;
    }

    /**
     * Whether {@code stack} is still locked for {@code player}'s team. On the client the
     * registered client lookup answers instead.
     */
    public static boolean isLocked(Player player, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }

        // The client has no server quest file, so it asks the registered lookup instead.
        if (player.level().isClientSide()) {
            return !clientLookup.apply(stack).isEmpty();
        }

        ServerQuestFile file = ServerQuestFile.INSTANCE;
        // Before the server quest file is loaded nothing is locked.
        if (file == null) {
            return false;
        }

        return !missingResearch(file, file.getTeamData(player).orElse(null), stack).isEmpty();
    }

    private static Index index(BaseQuestFile file) {
        boolean serverSide = file.isServerSide();
        int version = VERSION.get();
        Index cached = serverSide ? serverIndex : clientIndex;
        // The file is compared by identity, so a reloaded file object rebuilds the index even at
        // an unchanged version.
        if (cached != null && cached.file == file && cached.version == version) {
            return cached;
        }

        Map<Item, List<ResearchUnlock>> byItem = new HashMap<>();
        List<ResearchUnlock> byTag = new ArrayList<>();

        for (ResearchUnlock unlock : file.collect(ResearchUnlock.class)) {
            for (Item item : unlock.items()) {
                byItem.computeIfAbsent(item, key -> new ArrayList<>()).add(unlock);
            }
            if (unlock.itemTag() != null) {
                byTag.add(unlock);
            }
        }

        // Keeps the version read before the build, so a bump made during the build still marks
        // this index stale next time.
        Index fresh = new Index(file, version, byItem, byTag);
        if (serverSide) {
            serverIndex = fresh;
        } else {
            clientIndex = fresh;
        }
        return fresh;
    }
}
