// Stand-in for FTB Quests' RewardAutoClaim: whether a reward is claimed by itself when its quest completes.
package dev.ftb.mods.ftbquests.quest.reward;

public enum RewardAutoClaim {
    DEFAULT, DISABLED, ENABLED, NO_TOAST, INVISIBLE
}
