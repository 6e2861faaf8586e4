// Stand-in for KubeJS's ScriptType: which side's scripts a manager runs.
package dev.latvian.mods.kubejs.script;

public enum ScriptType {
    STARTUP,
    SERVER,
    CLIENT
}
