// Stand-in for KubeJS's EventGroup: a named group of script events, such as MusicTriggerEvents.
package dev.latvian.mods.kubejs.event;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class EventGroup {
    final String name;
    final Map<String, EventHandler> handlers = new HashMap<>();

    private EventGroup(String name) {
        this.name = name;
    }

    public static EventGroup of(String name) {
        return new EventGroup(name);
    }

    // An event that server scripts listen to.
    public EventHandler server(String name, Supplier<Class<? extends KubeEvent>> eventType) {
        EventHandler handler = new EventHandler();
        handlers.put(name, handler);
        return handler;
    }
}
