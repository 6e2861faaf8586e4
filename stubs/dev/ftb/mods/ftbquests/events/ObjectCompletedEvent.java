// Stand-in for FTB Quests' ObjectCompletedEvent: the game fires QUEST through its invoker when a
// team completes a quest.
package dev.ftb.mods.ftbquests.events;

import dev.architectury.event.Event;
import dev.architectury.event.EventResult;
import dev.ftb.mods.ftbquests.quest.Quest;

import java.util.Collection;
import java.util.function.Function;

import net.minecraft.server.level.ServerPlayer;

public final class ObjectCompletedEvent {
    /**
     * Runs every listener and returns pass; Architectury stops at an interrupting result.
     */
    public static final Event<Function<QuestEvent, EventResult>> QUEST = new Event<>(listeners -> event -> {
        listeners.forEach(listener -> listener.apply(event));
        return EventResult.pass();
    });

    private ObjectCompletedEvent() {
    }

    public static final class QuestEvent {
        private final Quest quest;
        private final Collection<ServerPlayer> onlineMembers;

        // The quest, and the members of the completing team that are online.
        public QuestEvent(Quest quest, Collection<ServerPlayer> onlineMembers) {
            this.quest = quest;
            this.onlineMembers = onlineMembers;
        }

        public Quest getQuest() {
            return quest;
        }

        public Collection<ServerPlayer> getOnlineMembers() {
            return onlineMembers;
        }
    }
}
