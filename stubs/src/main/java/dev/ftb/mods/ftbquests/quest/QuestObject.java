// Stand-in for FTB Quests' QuestObject: a quest file object a team can complete.
package dev.ftb.mods.ftbquests.quest;

public abstract class QuestObject extends QuestObjectBase {
    protected QuestObject(long id) {
        super(id);
    }
}
