// Stand-in for FTB Quests' RewardTypes: the kinds of reward, by id.
package dev.ftb.mods.ftbquests.quest.reward;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import dev.ftb.mods.ftblibrary.icon.Icon;

import net.minecraft.resources.ResourceLocation;

public interface RewardTypes {
    Map<ResourceLocation, RewardType> TYPES = new ConcurrentHashMap<>();

    static RewardType register(ResourceLocation id, RewardType.Provider provider, Supplier<Icon> iconSupplier) {
        RewardType type = new RewardType(id, provider, iconSupplier);
        TYPES.put(id, type);
        return type;
    }
}
