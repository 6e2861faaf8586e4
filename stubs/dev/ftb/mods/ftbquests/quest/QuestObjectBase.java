// Stand-in for FTB Quests' QuestObjectBase: an object of the quest file, with its id.
package dev.ftb.mods.ftbquests.quest;

public abstract class QuestObjectBase {
    public final long id;

    protected QuestObjectBase(long id) {
        this.id = id;
    }
}
