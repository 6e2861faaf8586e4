/*
 * Registers the MusicTriggerEvents group with KubeJS. After each load of server scripts, it
 * rebuilds the trigger registry by clearing it and posting registerMusicTriggers for the scripts
 * to fill.
 */
package com.dorvivel.music_trigger.kubejs;

import com.dorvivel.music_trigger.trigger.MusicTriggerRegistry;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.event.EventHandler;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.ScriptManager;
import dev.latvian.mods.kubejs.script.ScriptType;

public class MusicTriggerKubeJSPlugin implements KubeJSPlugin {
    public static final EventGroup MUSIC_TRIGGER_EVENTS = EventGroup.of("MusicTriggerEvents");
    public static final EventHandler REGISTER_MUSIC_TRIGGERS = MUSIC_TRIGGER_EVENTS.server("registerMusicTriggers", () -> MusicTriggerEvent.class);

    @Override
    public void registerEvents(EventGroupRegistry registry) {
        registry.register(MUSIC_TRIGGER_EVENTS);
    }

    @Override
    public void afterScriptsLoaded(ScriptManager manager) {
        if (manager.scriptType != ScriptType.SERVER) {
            return;
        }
        // Clearing first means a script reload replaces the trigger set instead of keeping links
        // that the scripts no longer register.
        MusicTriggerRegistry.clear();
        REGISTER_MUSIC_TRIGGERS.post(new MusicTriggerEvent());
    }
}
