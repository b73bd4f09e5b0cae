// Stand-in for FTB Quests' TaskType: a kind of task, with the way to make one and its icon.
package dev.ftb.mods.ftbquests.quest.task;

import java.util.function.Supplier;

import dev.ftb.mods.ftblibrary.icon.Icon;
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
    private final Supplier<Icon> iconSupplier;

    TaskType(ResourceLocation typeId, Provider provider, Supplier<Icon> iconSupplier) {
        this.typeId = typeId;
        this.provider = provider;
        this.iconSupplier = iconSupplier;
    }

    public ResourceLocation getTypeId() { return typeId; }
    public Task createTask(long id, Quest quest) { return provider.create(id, quest); }
    public Icon getIconSupplier() { return iconSupplier.get(); }
}
