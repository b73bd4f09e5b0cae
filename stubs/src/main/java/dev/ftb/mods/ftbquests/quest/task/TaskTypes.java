// Stand-in for FTB Quests' TaskTypes: the kinds of task, by id.
package dev.ftb.mods.ftbquests.quest.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import dev.ftb.mods.ftblibrary.icon.Icon;

import net.minecraft.resources.ResourceLocation;

public interface TaskTypes {
    Map<ResourceLocation, TaskType> TYPES = new ConcurrentHashMap<>();

    TaskType ITEM = register(ResourceLocation.fromNamespaceAndPath("ftbquests", "item"), ItemTask::new,
            () -> Icon.getIcon("minecraft:item/diamond"));

    static TaskType register(ResourceLocation id, TaskType.Provider provider, Supplier<Icon> iconSupplier) {
        // The icon supplier is dropped in this stub, unlike FTB Quests, whose task types keep
        // their icon.
        TaskType type = new TaskType(id, provider);
        TYPES.put(id, type);
        return type;
    }
}
