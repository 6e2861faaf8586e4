// Stand-in for Architectury's EventResult: what a listener answers.
package dev.architectury.event;

public final class EventResult {
    private static final EventResult PASS = new EventResult();

    private EventResult() {
    }

    public static EventResult pass() {
        return PASS;
    }
}
