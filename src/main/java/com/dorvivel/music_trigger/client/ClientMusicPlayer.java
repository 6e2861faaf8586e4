/*
 * Client-side playback control that keeps at most one custom track going at a time. Tracks come
 * either from a file in the config audio folder or from server-sent chunks gathered per file name
 * until the last one arrives. Both routes stop the previous track and start a new
 * FileMusicSoundInstance through the sound manager. The static fields are shared state with no
 * locking.
 */
package com.dorvivel.music_trigger.client;

import com.dorvivel.music_trigger.MusicTrigger;
import com.dorvivel.music_trigger.network.PlaySyncedMusicChunkPayload;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.loading.FMLPaths;

public final class ClientMusicPlayer {
    /**
     * The track now playing, kept so the next request can stop it first.
     */
    private static FileMusicSoundInstance current;
    /**
     * Partial downloads keyed by file name; an entry lives from its first chunk until the final
     * chunk or a write error.
     */
    private static final Map<String, ByteArrayOutputStream> syncing = new HashMap<>();

    private ClientMusicPlayer() {
    }

    public static void play(String fileName, float volume) {
        // Resolving then normalizing removes ".." segments, so "../x.ogg" lands outside the audio
        // folder and the element-wise startsWith check rejects it.
        Path file = getAudioDir().resolve(fileName).normalize();
        if (!file.startsWith(getAudioDir())) {
            MusicTrigger.LOGGER.warn("Rejected audio path traversal: {}", fileName);
            return;
        }
        if (!Files.isRegularFile(file)) {
            MusicTrigger.LOGGER.warn("Audio file not found: {}", file);
            return;
        }

        Minecraft mc = Minecraft.getInstance();

        if (current != null) {
            mc.getSoundManager().stop(current);
            current = null;
        }

        current = new FileMusicSoundInstance(file, volume);
        mc.getSoundManager().play(current);
    }

    public static void handleSyncedChunk(PlaySyncedMusicChunkPayload msg) {
        String id = msg.fileName();
        ByteArrayOutputStream out = syncing.computeIfAbsent(id, k -> new ByteArrayOutputStream());
        try {
            out.write(msg.data());
        } catch (Exception e) {
            MusicTrigger.LOGGER.warn("Failed to buffer synced audio: {}", id, e);
            syncing.remove(id);
            return;
        }

        // Playback starts on the chunk whose index is total minus one (for total 3, index 2), with
        // bytes appended in arrival order; a total of 0 or 1 plays after the first chunk.
        if (msg.index() + 1 >= msg.total()) {
            byte[] data = out.toByteArray();
            syncing.remove(id);

            Minecraft mc = Minecraft.getInstance();
            // Unlike play, this path stops vanilla music, and only when the payload asks for it.
            if (msg.stopVanillaMusic()) mc.getMusicManager().stopPlaying();
            if (current != null) {
                mc.getSoundManager().stop(current);
                current = null;
            }

            MusicTrigger.LOGGER.debug("All chunks received for file='{}', totalSize={}, starting playback", id, data.length);
            current = new FileMusicSoundInstance(data, msg.volume());
            mc.getSoundManager().play(current);
        }
    }

    public static Path getAudioDir() {
        Path dir = FMLPaths.CONFIGDIR.get()
                .resolve("music_trigger")
                .resolve("audio");
        // Folder creation failures are ignored, so later checks simply find no file.
        try {
            Files.createDirectories(dir);
        } catch (Exception ignored) {
        }
        return dir;
    }
}
