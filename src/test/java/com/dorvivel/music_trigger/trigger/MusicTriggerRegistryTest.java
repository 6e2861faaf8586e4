/*
 * Checks script registration through MusicTriggerEvent and the registry it fills: the accepted
 * argument forms, file-name and volume rules, how ids resolve to quests through the loaded quest
 * file, triggers registered while no quest file is loaded, and removal. Triggers are looked up by
 * quest id, so a registration under a link or task id lands on that object's quest.
 */
package com.dorvivel.music_trigger.trigger;

import static com.dorvivel.music_trigger.TestGame.LINK_ID;
import static com.dorvivel.music_trigger.TestGame.ORPHAN_LINK_ID;
import static com.dorvivel.music_trigger.TestGame.OTHER_QUEST;
import static com.dorvivel.music_trigger.TestGame.OTHER_QUEST_ID;
import static com.dorvivel.music_trigger.TestGame.QUEST;
import static com.dorvivel.music_trigger.TestGame.QUEST_ID;
import static com.dorvivel.music_trigger.TestGame.TASK_ID;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvivel.music_trigger.TestGame;
import com.dorvivel.music_trigger.kubejs.MusicTriggerEvent;
import com.dorvivel.music_trigger.trigger.MusicTriggerRegistry.Entry;
import com.dorvivel.music_trigger.trigger.MusicTriggerRegistry.Scope;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MusicTriggerRegistryTest {
    /**
     * One event object serves every test; the registry it writes is static and TestGame.start
     * clears it before each.
     */
    private final MusicTriggerEvent event = new MusicTriggerEvent();

    @BeforeEach
    void start() {
        TestGame.start();
    }

    private static Entry trigger() {
        return MusicTriggerRegistry.getForQuest(QUEST.id);
    }

    @Test
    void registerTakesFourFormsAndTheLaterReplaces() {
        // The id is trimmed, and the three-argument form gives scope ALL without stopping vanilla
        // music.
        assertTrue(event.register(" " + LINK_ID + " ", "a.wav", 0.5f));
        assertEquals(new Entry("a.wav", 0.5f, Scope.ALL, false), trigger());
        // Scope names are matched ignoring case.
        assertTrue(event.register(LINK_ID, "b.mp3", 0.5f, "SeLf"));
        assertEquals(new Entry("b.mp3", 0.5f, Scope.SELF, false), trigger());
        assertTrue(event.register(LINK_ID, "c.flac", 0.5f, true));
        assertEquals(new Entry("c.flac", 0.5f, Scope.ALL, true), trigger());
        assertTrue(event.register(LINK_ID, "d.wav", 0.5f, "nearby", true));
        assertEquals(new Entry("d.wav", 0.5f, Scope.NEARBY, true), trigger());
        // An unknown scope name falls back to ALL.
        event.register(LINK_ID, "d.wav", 0.5f, "everyone");
        assertEquals(Scope.ALL, trigger().scope());
    }

    @Test
    void fileNamesFollowTheRulesAndAreKeptAsGiven() {
        // Refused: path separators, a double dot, a space, an empty name or extension, no
        // extension, an extension other than wav, mp3 or flac, and 129 characters.
        for (String name : List.of("dir/a.wav", "dir\\a.wav", "a..wav", "a b.wav", ".wav", "a.", "a", "a.ogg", "a".repeat(125) + ".wav")) {
            assertFalse(event.register(LINK_ID, name, 1f), name);
        }
        // 128 characters pass, and the extension's case doesn't matter.
        assertTrue(event.register(LINK_ID, "a".repeat(124) + ".WAV", 1f));
        assertTrue(event.register(LINK_ID, "Victory_1-B.Mp3", 1f));
        assertEquals("Victory_1-B.Mp3", trigger().fileName());
    }

    @Test
    void badVolumesBecomeOne() {
        // Zero, negative, NaN and infinite volumes are each stored as 1.
        for (float volume : new float[] {0f, -1f, Float.NaN, Float.POSITIVE_INFINITY}) {
            event.register(LINK_ID, "a.wav", volume);
            assertEquals(1.0f, trigger().volume());
        }
    }

    @Test
    void taskAndQuestIdsResolveToTheQuestAndOthersFail() {
        // A task id and the quest's own id both resolve to the quest.
        for (String id : List.of(TASK_ID, QUEST_ID)) {
            MusicTriggerRegistry.clear();
            assertTrue(event.register(id, "a.wav", 1f));
            assertEquals("a.wav", trigger().fileName());
        }
        // Blank, unknown and malformed ids fail, and so does a link to no quest.
        for (String id : List.of(" ", "0000000000000999", "not-an-id", ORPHAN_LINK_ID)) {
            assertFalse(event.register(id, "a.wav", 1f), id);
        }
    }

    @Test
    void pendingTriggersResolveOnTheNextCompletion() {
        // With no quest file, registrations are accepted though no id can be resolved, and remove
        // answers false.
        ServerQuestFile.INSTANCE = null;
        assertTrue(event.register(LINK_ID, "a.wav", 1f));
        assertTrue(event.register(OTHER_QUEST_ID, "b.wav", 1f));
        assertFalse(event.remove(OTHER_QUEST_ID));
        TestGame.loadQuestFile();
        // Loading the quest file alone leaves the pending trigger unresolved.
        assertNull(trigger());

        // The next completion resolves the trigger registered under LINK_ID to QUEST.
        TestGame.complete(QUEST);
        assertEquals("a.wav", trigger().fileName());
        assertNull(MusicTriggerRegistry.getForQuest(OTHER_QUEST.id));
    }

    @Test
    void removeAndClearDropTriggers() {
        event.register(LINK_ID, "a.wav", 1f);
        // Removing an unknown id fails; removing by the task id drops the quest's trigger, and a
        // second removal finds nothing.
        assertFalse(event.remove("0000000000000999"));
        assertTrue(event.remove(TASK_ID));
        assertNull(trigger());
        assertFalse(event.remove(LINK_ID));

        // Clear drops both a trigger still pending from before the quest file loaded and one
        // registered after it.
        ServerQuestFile.INSTANCE = null;
        event.register(LINK_ID, "a.wav", 1f);
        TestGame.loadQuestFile();
        event.register(OTHER_QUEST_ID, "b.wav", 1f);
        event.clear();
        TestGame.complete(QUEST);
        assertNull(trigger());
        assertNull(MusicTriggerRegistry.getForQuest(OTHER_QUEST.id));
    }
}
