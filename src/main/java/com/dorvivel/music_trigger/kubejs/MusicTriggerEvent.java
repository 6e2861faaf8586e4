/*
 * Script-facing event object whose overloads forward to MusicTriggerRegistry, letting scripts add,
 * remove or clear quest music triggers. An omitted scope becomes ALL, and an omitted
 * stopVanillaMusic becomes false.
 */
package com.dorvivel.music_trigger.kubejs;

import com.dorvivel.music_trigger.trigger.MusicTriggerRegistry;

import dev.latvian.mods.kubejs.event.KubeEvent;

public class MusicTriggerEvent implements KubeEvent {
    public boolean register(String questLinkObjectId, String fileName, float volume) {
        return MusicTriggerRegistry.registerQuestLink(questLinkObjectId, fileName, volume);
    }

    public boolean register(String questLinkObjectId, String fileName, float volume, String scope) {
        return MusicTriggerRegistry.registerQuestLink(questLinkObjectId, fileName, volume, scope);
    }

    /**
     * Passes a null scope, which the registry parses as ALL.
     */
    public boolean register(String questLinkObjectId, String fileName, float volume, boolean stopVanillaMusic) {
        return MusicTriggerRegistry.registerQuestLink(questLinkObjectId, fileName, volume, null, stopVanillaMusic);
    }

    public boolean register(String questLinkObjectId, String fileName, float volume, String scope, boolean stopVanillaMusic) {
        return MusicTriggerRegistry.registerQuestLink(questLinkObjectId, fileName, volume, scope, stopVanillaMusic);
    }

    public boolean remove(String questLinkObjectId) {
        return MusicTriggerRegistry.removeQuestLink(questLinkObjectId);
    }

    /**
     * Empties both the active and the pending trigger maps.
     */
    public void clear() {
        MusicTriggerRegistry.clear();
    }
}
