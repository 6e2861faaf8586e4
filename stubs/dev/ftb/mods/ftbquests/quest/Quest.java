// Stand-in for FTB Quests' Quest.
package dev.ftb.mods.ftbquests.quest;

public class Quest extends QuestObjectBase {
    public Quest(long id) {
        super(id);
    }
}
