// Stand-in for FTB Quests' QuestObjectBase: anything of a quest file, known by its id.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;

public abstract class QuestObjectBase {
    public final long id;

    protected QuestObjectBase(long id) {
        this.id = id;
    }

    /** Valid while it is part of its quest file; the stand-in's objects always are. */
    public boolean isValid() { return true; }

    /** The title: the object's own, which the stand-in's objects take from {@link #getAltTitle}. */
    public final Component getTitle() { return getAltTitle(); }

    public abstract Component getAltTitle();

    /** The settings the quest editor shows. */
    public void fillConfigGroup(ConfigGroup config) {
    }

    /** Written into the quest file. */
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
    }

    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
    }

    /** Written into the quest file the server sends its clients. */
    public void writeNetData(RegistryFriendlyByteBuf buf) {
    }

    public void readNetData(RegistryFriendlyByteBuf buf) {
    }
}
