/*
 * Registers a quest reward type for Mind Link upgrades and works out, per player, the highest
 * upgrade level earned for a kind. It does this by scanning every UpgradeReward in the server
 * quest file whose quest the player's team has completed. The reward list is cached and rebuilt
 * lazily when the quest file instance changes or when changed() bumps the version counter. The
 * reward's edit and load paths and the quest file cache-clear event all call changed().
 */
package com.pelrevel.mindlink.quests;

import com.pelrevel.mindlink.MindLink;
import com.pelrevel.mindlink.ModRegistry;

import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftbquests.events.ClearFileCacheEvent;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;
import dev.ftb.mods.ftbquests.quest.reward.RewardTypes;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.level.ServerPlayer;

public final class UpgradeQuests {
    /**
     * Assigned by register() and null until then; getType() of every upgrade reward returns it.
     */
    public static RewardType UPGRADE;

    private static final AtomicInteger VERSION = new AtomicInteger();
    private static volatile ServerQuestFile cachedFile;
    private static volatile int cachedVersion = -1;
    private static volatile List<UpgradeReward> cached = List.of();

    public static void register() {
        UPGRADE = RewardTypes.register(MindLink.rl("upgrade"), UpgradeReward::new,
                () -> ItemIcon.getItemIcon(ModRegistry.MIND_LINK_ITEM.get()));
        // Clearing the quest file cache also invalidates the cached reward list.
        ClearFileCacheEvent.EVENT.register(file -> changed());
    }

    /** Call after quests are edited in-game so the next lookup rereads them. */
    public static void changed() {
        // Only the counter moves here; the rebuild waits for the next rewards() call, so repeated
        // edits cost nothing until a lookup.
        VERSION.incrementAndGet();
    }

    /**
     * The highest completed-quest upgrade level the given player has for a kind. 0 = unupgraded.
     */
    public static int level(ServerPlayer player, UpgradeReward.Kind kind) {
        var file = ServerQuestFile.INSTANCE;
        // With no quest file or no team data, the player counts as unupgraded at level 0.
        if (file == null) return 0;
        var data = file.getTeamData(player).orElse(null);
        if (data == null) return 0;

        int level = 0;
        // Levels need not be contiguous: with completed rewards of this kind at levels 1 and 3 and
        // an uncompleted one at 5, the result is 3.
        for (var reward : rewards(file)) {
            if (reward.kind() == kind && reward.level() > level
                    && reward.isValid() && data.isCompleted(reward.getQuest())) {
                level = reward.level();
            }
        }
        return level;
    }

    // Recollected only when the quest file instance or the version changes.
    private static List<UpgradeReward> rewards(ServerQuestFile file) {
        int version = VERSION.get();
        // Comparing the file by identity catches a replaced quest file, and the version catches
        // edits within the same file.
        if (file != cachedFile || version != cachedVersion) {
            // Copied into an immutable list so that level() iterates a fixed snapshot.
            cached = List.copyOf(file.collect(UpgradeReward.class));
            cachedFile = file;
            cachedVersion = version;
        }
        return cached;
    }

    private UpgradeQuests() {}
}
