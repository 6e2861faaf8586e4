// Stand-in for FTB Quests' QuestLink: shows a quest in another chapter, if the quest exists.
package dev.ftb.mods.ftbquests.quest;

import java.util.Optional;

public class QuestLink extends QuestObjectBase {
    private final Quest quest;

    public QuestLink(long id, Quest quest) {
        super(id);
        this.quest = quest;
    }

    public Optional<Quest> getQuest() {
        return Optional.ofNullable(quest);
    }
}
