// The example game: plays the game's part around the mod, with the stand-ins in stubs/, in the
// game's order. Arguments: file name, scope, volume, stopVanillaMusic. The audio comes from the
// game folder's config/music_trigger/audio/ (run/ unless -DgameDir says otherwise).
import com.dorvivel.music_trigger.MusicTrigger;
import com.dorvivel.music_trigger.kubejs.MusicTriggerEvent;
import com.dorvivel.music_trigger.network.PlayLocalMusicPayload;

import dev.ftb.mods.ftbquests.events.ObjectCompletedEvent;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestLink;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugins;
import dev.latvian.mods.kubejs.script.ScriptManager;
import dev.latvian.mods.kubejs.script.ScriptType;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class ExampleGame {
    private static final String QUEST_ID = "5E1A7C2B90D3F401";
    private static final String TASK_ID = "5E1A7C2B90D3F402";
    private static final String LINK_ID = "5E1A7C2B90D3F403";

    private ExampleGame() {
    }

    public static void main(String[] args) throws Exception {
        // Needs four arguments; fewer throw ArrayIndexOutOfBoundsException before anything is
        // built.
        String fileName = args[0];
        String scope = args[1];
        // A volume that is not a number throws NumberFormatException. Any word but "true" (in any
        // case) turns vanilla music off as false.
        float volume = Float.parseFloat(args[2]);
        boolean stopVanillaMusic = Boolean.parseBoolean(args[3]);

        // 1. NeoForge builds the mod with its mod bus, then has the payloads registered.
        IEventBus modBus = BusBuilder.builder().build();
        new MusicTrigger(modBus, new ModContainer());
        // Posted after the mod is built, so listeners it added to modBus while being built receive
        // it.
        modBus.post(new RegisterPayloadHandlersEvent());

        // 2. KubeJS loads its plugins and runs the server script, before any quest file is loaded.
        EventGroupRegistry registry = new EventGroupRegistry();
        List<KubeJSPlugin> plugins = KubeJSPlugins.load();
        plugins.forEach(plugin -> plugin.registerEvents(registry));
        // The listener must be in place before afterScriptsLoaded. Only a SERVER script manager
        // makes the plugin post this event, as MusicTriggerTest shows.
        registry.get("MusicTriggerEvents", "registerMusicTriggers").listen(event ->
                ((MusicTriggerEvent) event).register(LINK_ID, fileName, volume, scope, stopVanillaMusic));
        plugins.forEach(plugin -> plugin.afterScriptsLoaded(new ScriptManager(ScriptType.SERVER)));

        // 3. FTB Quests loads its quest file: a quest, a task of it and a link to it.
        Quest quest = new Quest(Long.parseUnsignedLong(QUEST_ID, 16));
        // The trigger was registered before this file existed. It is resolved on the next
        // completion, not by this load.
        ServerQuestFile.INSTANCE = new ServerQuestFile(quest,
                new Task(Long.parseUnsignedLong(TASK_ID, 16), quest),
                new QuestLink(Long.parseUnsignedLong(LINK_ID, 16), quest));
        System.out.println("Quest file loaded: quest " + QUEST_ID + ", task " + TASK_ID + ", quest link " + LINK_ID);

        // 4. Three players in one level: the local player, a member of the quest's team, at the
        // origin; one 10 blocks away; one 200 blocks away.
        ServerLevel level = new ServerLevel();
        // The other two are 10 and 200 blocks from here. Scope "nearby" reaches NearPlayer but not
        // FarPlayer, as FTBQuestsHooksTest checks with the same distances.
        ServerPlayer local = new ServerPlayer("LocalPlayer", level, 0, 64, 0);
        new ServerPlayer("NearPlayer", level, 10, 64, 0);
        new ServerPlayer("FarPlayer", level, 200, 64, 0);
        PacketDistributor.localPlayer = local;

        // 5. The local player's team completes the quest.
        System.out.println("Completing the quest for LocalPlayer's team");
        // LocalPlayer is the only online member, so scope "self" reaches no one else.
        ObjectCompletedEvent.QUEST.invoker().apply(new ObjectCompletedEvent.QuestEvent(quest, List.of(local)));

        // 6. The server has the local player's client play the file from its own folder.
        System.out.println("Sending PlayLocalMusicPayload to LocalPlayer");
        // The client refuses a name that leaves its audio folder, or a file that is missing, and
        // plays nothing.
        PacketDistributor.sendToPlayer(local, new PlayLocalMusicPayload(fileName, volume));
    }
}
