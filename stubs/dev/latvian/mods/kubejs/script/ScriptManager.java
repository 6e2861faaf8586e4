// Stand-in for KubeJS's ScriptManager: loads one side's scripts.
package dev.latvian.mods.kubejs.script;

public class ScriptManager {
    public final ScriptType scriptType;

    public ScriptManager(ScriptType scriptType) {
        this.scriptType = scriptType;
    }
}
