// Stand-in for KubeJS's EventHandler: one script event and the listeners that scripts added.
package dev.latvian.mods.kubejs.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class EventHandler {
    private final List<Consumer<KubeEvent>> listeners = new CopyOnWriteArrayList<>();

    // What a script's MusicTriggerEvents.registerMusicTriggers(event => ...) does.
    public void listen(Consumer<KubeEvent> listener) {
        listeners.add(listener);
    }

    public void post(KubeEvent event) {
        listeners.forEach(listener -> listener.accept(event));
    }
}
