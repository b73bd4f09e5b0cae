// Stand-in for FTB Quests' ISingleLongValueTask: a task set by one number.
package dev.ftb.mods.ftbquests.quest.task;

public interface ISingleLongValueTask {
    void setValue(long value);

    default long getDefaultConfigValue() { return 1L; }
}
