// Stand-in for FTB Quests' TaskType: a kind of task, with the way to make one.
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftbquests.quest.Quest;

import net.minecraft.resources.ResourceLocation;

public final class TaskType {
    /** Makes a task of the type in a quest. */
    @FunctionalInterface
    public interface Provider {
        Task create(long id, Quest quest);
    }

    private final ResourceLocation typeId;
    private final Provider provider;

    TaskType(ResourceLocation typeId, Provider provider) {
        this.typeId = typeId;
        this.provider = provider;
    }

    public ResourceLocation getTypeId() { return typeId; }
    public Task createTask(long id, Quest quest) { return provider.create(id, quest); }
}
