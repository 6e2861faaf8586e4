// Stand-in for FTB Quests' ServerQuestFile: the loaded quest file's objects by id.
package dev.ftb.mods.ftbquests.quest;

import java.util.HashMap;
import java.util.Map;

public class ServerQuestFile {
    // Null until the game loads the quest file.
    public static ServerQuestFile INSTANCE;

    private final Map<Long, QuestObjectBase> objects = new HashMap<>();

    public ServerQuestFile(QuestObjectBase... objects) {
        for (QuestObjectBase object : objects) {
            this.objects.put(object.id, object);
        }
    }

    // An object id is written as 16 hex digits; anything else is no id, 0.
    public long getID(String id) {
        return id.matches("[0-9a-fA-F]{16}") ? Long.parseUnsignedLong(id, 16) : 0L;
    }

    public QuestObjectBase getBase(long id) {
        return objects.get(id);
    }
}
