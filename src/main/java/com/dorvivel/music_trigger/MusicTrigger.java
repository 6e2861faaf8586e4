/*
 * Mod entry point that, when the loader constructs it, runs the quest hook setup and subscribes to
 * payload registration on the mod event bus. The payloads registered there carry the music that
 * the client-side player classes decode and play, and the shared logger declared here is used
 * across them.
 */
package com.dorvivel.music_trigger;

import com.mojang.logging.LogUtils;
import com.dorvivel.music_trigger.ftb.FTBQuestsHooks;
import com.dorvivel.music_trigger.network.PlayLocalMusicPayload;
import com.dorvivel.music_trigger.network.PlaySyncedMusicChunkPayload;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.Logger;

@Mod(MusicTrigger.MODID)
public class MusicTrigger {
    public static final String MODID = "music_trigger";
    public static final Logger LOGGER = LogUtils.getLogger();

    public MusicTrigger(IEventBus modBus, ModContainer modContainer) {
        FTBQuestsHooks.init();
        modBus.addListener(RegisterPayloadHandlersEvent.class, MusicTrigger::registerPayloads);
    }

    // Both payloads go from the server to the client, which plays them.
    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Both handlers sit under the registrar's network version string "1".
        event.registrar("1")
                .playToClient(PlayLocalMusicPayload.TYPE, PlayLocalMusicPayload.STREAM_CODEC, PlayLocalMusicPayload::handle)
                .playToClient(PlaySyncedMusicChunkPayload.TYPE, PlaySyncedMusicChunkPayload.STREAM_CODEC, PlaySyncedMusicChunkPayload::handle);
    }
}
