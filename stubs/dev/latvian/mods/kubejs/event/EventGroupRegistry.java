// Stand-in for KubeJS's EventGroupRegistry: the event groups that scripts can name.
package dev.latvian.mods.kubejs.event;

import java.util.HashMap;
import java.util.Map;

public final class EventGroupRegistry {
    private final Map<String, EventGroup> groups = new HashMap<>();

    public void register(EventGroup group) {
        groups.put(group.name, group);
    }

    // Scripts reach an event by its group's name and its own, as Group.event.
    public EventHandler get(String group, String event) {
        return groups.get(group).handlers.get(event);
    }
}
