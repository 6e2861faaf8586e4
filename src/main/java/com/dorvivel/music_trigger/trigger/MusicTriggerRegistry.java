/*
 * Maps FTB Quests quest ids to music trigger entries, each giving a file name, volume, scope and
 * whether to stop vanilla music. Registrations name a quest object by its id string. If the server
 * quest file is loaded, that string is resolved to a quest id at once; otherwise the entry waits
 * in a pending map until flushPending resolves it. Both maps are concurrent hash maps shared by
 * static methods, and input is normalized: file names are restricted, bad volumes are defaulted
 * and scopes are parsed.
 */
package com.dorvivel.music_trigger.trigger;

import com.dorvivel.music_trigger.MusicTrigger;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestLink;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MusicTriggerRegistry {
    /**
     * SELF targets the completing team's online members, NEARBY targets players within range of
     * them, and ALL targets every player, as applied in FTBQuestsHooks.
     */
    public enum Scope {
        SELF,
        NEARBY,
        ALL
    }

    public record Entry(String fileName, float volume, Scope scope, boolean stopVanillaMusic) {
    }

    /**
     * Active triggers keyed by resolved quest id; a later registration for the same quest replaces
     * the earlier one.
     */
    private static final Map<Long, Entry> QUEST_TRIGGERS = new ConcurrentHashMap<>();
    /**
     * Triggers registered before the quest file loaded, keyed by trimmed object id string until
     * they can be resolved.
     */
    private static final Map<String, Entry> PENDING_TRIGGERS = new ConcurrentHashMap<>();

    private MusicTriggerRegistry() {
    }

    public static void clear() {
        QUEST_TRIGGERS.clear();
        PENDING_TRIGGERS.clear();
    }

    public static Entry getForQuest(long questId) {
        return QUEST_TRIGGERS.get(questId);
    }

    public static boolean registerQuestLink(String questLinkObjectId, String fileName, float volume) {
        return registerQuestLink(questLinkObjectId, fileName, volume, null, false);
    }

    public static boolean registerQuestLink(String questLinkObjectId, String fileName, float volume, String scope) {
        return registerQuestLink(questLinkObjectId, fileName, volume, scope, false);
    }

    public static boolean registerQuestLink(String questLinkObjectId, String fileName, float volume, String scope, boolean stopVanillaMusic) {
        String objectId = questLinkObjectId == null ? "" : questLinkObjectId.trim();
        if (objectId.isEmpty()) {
            MusicTrigger.LOGGER.warn("Invalid quest link object id '{}'", questLinkObjectId);
            return false;
        }
        String safeName = sanitizeFileName(fileName);
        if (safeName == null) {
            MusicTrigger.LOGGER.warn("Invalid file name '{}'", fileName);
            return false;
        }
        float v = sanitize(volume, 1.0f);
        Scope s = parseScope(scope);
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        // Without a loaded quest file the id cannot be resolved, so the entry is parked as pending
        // and the call reports success.
        if (file == null) {
            PENDING_TRIGGERS.put(objectId, new Entry(safeName, v, s, stopVanillaMusic));
            MusicTrigger.LOGGER.debug("Registered pending music trigger: objectId='{}', file='{}', volume={}, scope={}, stopVanillaMusic={}", objectId, safeName, v, s, stopVanillaMusic);
            return true;
        }
        long questId = resolveQuestIdFromObjectId(objectId);
        // Once the file is loaded, an id that resolves to nothing is rejected at once rather than
        // parked.
        if (questId == 0L) {
            MusicTrigger.LOGGER.warn("Invalid quest link object id '{}'", objectId);
            return false;
        }
        QUEST_TRIGGERS.put(questId, new Entry(safeName, v, s, stopVanillaMusic));
        MusicTrigger.LOGGER.debug("Registered music trigger: questId={}, objectId='{}', file='{}', volume={}, scope={}, stopVanillaMusic={}", questId, objectId, safeName, v, s, stopVanillaMusic);
        return true;
    }

    public static boolean removeQuestLink(String questLinkObjectId) {
        String objectId = questLinkObjectId == null ? "" : questLinkObjectId.trim();
        if (objectId.isEmpty()) {
            return false;
        }
        // Any pending entry is dropped as well, but the return value only reports whether an
        // active trigger was removed.
        PENDING_TRIGGERS.remove(objectId);
        long questId = resolveQuestIdFromObjectId(objectId);
        boolean removed = questId != 0L && QUEST_TRIGGERS.remove(questId) != null;
        if (removed) {
            MusicTrigger.LOGGER.debug("Removed music trigger for questId={} objectId='{}'", questId, objectId);
        }
        return removed;
    }

    /**
     * Moves each pending entry whose id now resolves into the active map; entries that still fail
     * stay pending for a later call. Removing entries during iteration is allowed because
     * ConcurrentHashMap iterators are weakly consistent.
     */
    public static void flushPending() {
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        if (file == null || PENDING_TRIGGERS.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Entry> e : PENDING_TRIGGERS.entrySet()) {
            String objectId = e.getKey();
            Entry entry = e.getValue();
            long questId = resolveQuestIdFromObjectId(objectId);
            if (questId != 0L) {
                QUEST_TRIGGERS.put(questId, entry);
                PENDING_TRIGGERS.remove(objectId);
                MusicTrigger.LOGGER.debug("Activated music trigger: questId={}, objectId='{}', file='{}', volume={}, scope={}, stopVanillaMusic={}", questId, objectId, entry.fileName(), entry.volume(), entry.scope(), entry.stopVanillaMusic());
            }
        }
    }

    /**
     * Returns the quest id behind an object id string, with 0 meaning unresolved. A quest link
     * maps to its linked quest, a quest maps to itself, and a task maps to its parent quest. Any
     * other object, an unknown id or an unloaded file gives 0.
     */
    private static long resolveQuestIdFromObjectId(String objectId) {
        if (objectId == null) {
            return 0;
        }
        String s = objectId.trim();
        if (s.isEmpty()) {
            return 0;
        }
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        if (file == null) {
            MusicTrigger.LOGGER.warn("Quest file not loaded yet, cannot resolve object id '{}'", objectId);
            return 0;
        }
        long parsedObjectId = file.getID(s);
        MusicTrigger.LOGGER.info("Link ID conversion: '{}' -> {}", s, parsedObjectId);
        if (parsedObjectId == 0L) {
            return 0;
        }
        QuestObjectBase object = file.getBase(parsedObjectId);
        if (object instanceof QuestLink link) {
            return link.getQuest().map(q -> q.id).orElse(0L);
        } else if (object instanceof Quest quest) {
            return quest.id;
        } else if (object instanceof Task task) {
            return task.getQuest().id;
        }
        return 0;
    }

    /**
     * For example, 0.5 stays 0.5, while 0, -2 and NaN become the fallback.
     */
    private static float sanitize(float value, float fallback) {
        if (Float.isNaN(value) || Float.isInfinite(value) || value <= 0.0f) {
            return fallback;
        }
        return value;
    }

    /**
     * Null, blank or unknown scope strings give ALL. Matching ignores case and surrounding spaces,
     * so ' Nearby ' gives NEARBY.
     */
    private static Scope parseScope(String scope) {
        if (scope == null) {
            return Scope.ALL;
        }
        String s = scope.trim();
        if (s.isEmpty()) {
            return Scope.ALL;
        }
        return switch (s.toLowerCase(Locale.ROOT)) {
            case "self" -> Scope.SELF;
            case "nearby" -> Scope.NEARBY;
            case "all" -> Scope.ALL;
            default -> {
                MusicTrigger.LOGGER.warn("Invalid scope '{}', defaulting to ALL", scope);
                yield Scope.ALL;
            }
        };
    }

    /**
     * Returns the trimmed name, or null if it is rejected. A valid name has at most 128
     * characters, all letters, digits, dots, underscores or hyphens, and contains no '..'. It
     * needs a non-empty base before a final wav, mp3 or flac extension: 'theme.MP3' passes, while
     * '.mp3', 'song.' and 'song.ogg' do not.
     */
    private static String sanitizeFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String s = fileName.trim();
        if (s.isEmpty() || s.length() > 128) {
            return null;
        }
        if (s.contains("/") || s.contains("\\") || s.contains("..")) {
            return null;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9')
                    || c == '.'
                    || c == '_'
                    || c == '-';
            if (!ok) {
                return null;
            }
        }
        int dot = s.lastIndexOf('.');
        if (dot <= 0 || dot == s.length() - 1) {
            return null;
        }
        String ext = s.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (!ext.equals("wav") && !ext.equals("mp3") && !ext.equals("flac")) {
            return null;
        }
        return s;
    }
}
