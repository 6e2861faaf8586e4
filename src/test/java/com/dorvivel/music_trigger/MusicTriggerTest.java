package com.dorvivel.music_trigger;

import static com.dorvivel.music_trigger.TestGame.LINK_ID;
import static com.dorvivel.music_trigger.TestGame.OTHER_QUEST;
import static com.dorvivel.music_trigger.TestGame.OTHER_QUEST_ID;
import static com.dorvivel.music_trigger.TestGame.QUEST;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dorvivel.music_trigger.kubejs.MusicTriggerEvent;
import com.dorvivel.music_trigger.kubejs.MusicTriggerKubeJSPlugin;
import com.dorvivel.music_trigger.network.PlayLocalMusicPayload;
import com.dorvivel.music_trigger.trigger.MusicTriggerRegistry;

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
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MusicTriggerTest {
    @BeforeEach
    void start() {
        TestGame.start();
    }

    @Test
    void startRegistersBothPayloadsAndTheQuestHookOnce() throws Exception {
        // Clearing the registrar's record first means only the registrations made in this test are
        // on it.
        PayloadRegistrar.REGISTERED.clear();
        IEventBus modBus = BusBuilder.builder().build();
        new MusicTrigger(modBus, new ModContainer());
        // A second build on a bus that never gets RegisterPayloadHandlersEvent; with the one in
        // TestGame.start, the mod has been built three times before the quest completes.
        new MusicTrigger(BusBuilder.builder().build(), new ModContainer());
        modBus.post(new RegisterPayloadHandlersEvent());
        ServerPlayer member = new ServerPlayer("member", new ServerLevel(), 0, 64, 0);
        // 100 frames make a 444-byte WAV (44 header bytes and 400 PCM bytes), well under one
        // chunk, so one completion for one member should print a single send.
        TestGame.wav("start.wav", 100);
        MusicTriggerRegistry.registerQuestLink(LINK_ID, "start.wav", 1f);

        // One chunk to one player, sent once however often the mod was built.
        assertEquals(1, TestGame.printed(() -> TestGame.complete(QUEST, member)).size());
        // The member is not PacketDistributor.localPlayer, which TestGame.start left null, so only
        // the send itself prints, not playback.
        assertEquals(1, TestGame.printed(() -> PacketDistributor.sendToPlayer(member, new PlayLocalMusicPayload("start.wav", 1f))).size());
    }

    @Test
    void pluginClearsTriggersAndPostsAfterServerScriptsOnly() throws Exception {
        EventGroupRegistry registry = new EventGroupRegistry();
        List<KubeJSPlugin> plugins = KubeJSPlugins.load();
        // Loading must find exactly the mod's plugin, so the steps below exercise no other plugin.
        assertEquals(List.of(MusicTriggerKubeJSPlugin.class), plugins.stream().map(Object::getClass).toList());
        plugins.forEach(plugin -> plugin.registerEvents(registry));
        registry.get("MusicTriggerEvents", "registerMusicTriggers").listen(event ->
                ((MusicTriggerEvent) event).register(LINK_ID, "script.wav", 1f));
        // A trigger from before the scripts load, on another quest, shows whether a script reload
        // drops old triggers.
        MusicTriggerRegistry.registerQuestLink(OTHER_QUEST_ID, "old.wav", 1f);

        // After client scripts nothing changes: the old trigger stays and the script's listener
        // has not run.
        plugins.forEach(plugin -> plugin.afterScriptsLoaded(new ScriptManager(ScriptType.CLIENT)));
        assertNotNull(MusicTriggerRegistry.getForQuest(OTHER_QUEST.id));
        assertNull(MusicTriggerRegistry.getForQuest(QUEST.id));

        // After server scripts the old trigger is gone and the listener's registration is in
        // place.
        plugins.forEach(plugin -> plugin.afterScriptsLoaded(new ScriptManager(ScriptType.SERVER)));
        assertNull(MusicTriggerRegistry.getForQuest(OTHER_QUEST.id));
        assertEquals("script.wav", MusicTriggerRegistry.getForQuest(QUEST.id).fileName());
    }
}
