// Stand-in for KubeJS's KubeJSPlugin: what a mod adds to KubeJS.
package dev.latvian.mods.kubejs.plugin;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.script.ScriptManager;

public interface KubeJSPlugin {
    default void registerEvents(EventGroupRegistry registry) {
    }

    default void afterScriptsLoaded(ScriptManager manager) {
    }
}
