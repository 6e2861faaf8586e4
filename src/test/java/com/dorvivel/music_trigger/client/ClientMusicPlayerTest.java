/*
 * Checks what the client does with the two play payloads, by sending them to the player set as
 * PacketDistributor.localPlayer and reading the lines the sound and music managers print. Synced
 * chunks are gathered under their file name and played from memory once the last index arrives; a
 * local payload plays a file from the game folder's audio directory, refusing names that leave it.
 */
package com.dorvivel.music_trigger.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvivel.music_trigger.TestGame;
import com.dorvivel.music_trigger.network.PlayLocalMusicPayload;
import com.dorvivel.music_trigger.network.PlaySyncedMusicChunkPayload;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientMusicPlayerTest {
    private ServerPlayer local;

    @BeforeEach
    void start() {
        TestGame.start();
        local = new ServerPlayer("local", new ServerLevel(), 0, 64, 0);
        // Payloads only reach the client handlers when sent to the local player.
        PacketDistributor.localPlayer = local;
    }

    // What the client's sound and music managers did with the payload.
    private List<String> played(CustomPacketPayload payload) {
        // The "[network]" lines of the send are dropped, so an empty list means the client played
        // nothing.
        return TestGame.printed(() -> PacketDistributor.sendToPlayer(local, payload))
                .stream().filter(line -> !line.startsWith("[network]")).toList();
    }

    @Test
    void syncedChunksAreJoinedAndPlayedOnTheLast() throws Exception {
        // 1000 frames make a 4044-byte file, so the chunks are 2000 and 2044 bytes.
        byte[] file = Files.readAllBytes(TestGame.wav("synced.wav", 1000));
        byte[] first = Arrays.copyOf(file, 2000);
        byte[] last = Arrays.copyOfRange(file, 2000, file.length);

        assertTrue(played(new PlaySyncedMusicChunkPayload("synced.wav", 0.5f, false, 0, 2, first)).isEmpty());
        List<String> lines = played(new PlaySyncedMusicChunkPayload("synced.wav", 0.5f, false, 1, 2, last));
        // 4000 bytes is the PCM alone, so the two chunks were joined in order and decoded as one
        // WAV.
        assertTrue(lines.get(lines.size() - 1).contains("at volume 0.50: 4000 bytes"), lines.toString());
        assertTrue(lines.stream().noneMatch(line -> line.startsWith("[music]")), lines.toString());

        // A new transfer under the same name starts from nothing.
        byte[] shorter = Files.readAllBytes(TestGame.wav("synced.wav", 500));
        // 500 frames give 2000 PCM bytes; a total of 1 makes this first chunk also the last.
        lines = played(new PlaySyncedMusicChunkPayload("synced.wav", 1f, true, 0, 1, shorter));
        assertEquals(3, lines.size(), lines.toString());
        // With stopVanillaMusic set, vanilla music stops first, then the sound still playing from
        // the earlier transfer, then the new one starts.
        assertEquals("[music] vanilla music stopped", lines.get(0));
        assertTrue(lines.get(1).startsWith("[sound] stopped"), lines.get(1));
        assertTrue(lines.get(2).contains("at volume 1.00: 2000 bytes"), lines.get(2));
    }

    @Test
    void undecodableBytesPlayAsSilence() {
        // A thousand zero bytes under an .mp3 name decode to no audio and still play, as 0 bytes,
        // rather than failing.
        List<String> lines = played(new PlaySyncedMusicChunkPayload("noise.mp3", 1f, false, 0, 1, new byte[1000]));
        assertTrue(lines.get(lines.size() - 1).contains(": 0 bytes, 0.00 s"), lines.toString());
    }

    @Test
    void localFilePlaysAndNamesOutsideTheFolderOrMissingAreRefused() throws Exception {
        TestGame.wav("local.wav", 1000);
        // The "../" name writes the file beside the audio folder, so it exists and its refusal
        // below comes from the name alone.
        TestGame.wav("../outside.wav", 1000);

        List<String> lines = played(new PlayLocalMusicPayload("local.wav", 0.7f));
        assertTrue(lines.get(lines.size() - 1).contains("at volume 0.70: 4000 bytes"), lines.toString());
        // A name reaching outside the audio folder plays nothing, as does a file that is not
        // there.
        assertTrue(played(new PlayLocalMusicPayload("../outside.wav", 1f)).isEmpty());
        assertTrue(played(new PlayLocalMusicPayload("missing.wav", 1f)).isEmpty());
    }
}
