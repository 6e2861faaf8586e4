/*
 * Sound instance for a single custom track whose audio comes either from a file path or from an
 * in-memory byte array, with exactly one set by the chosen constructor. The engine calls
 * getStream, which builds the matching decoding stream on a background thread and substitutes a
 * silent stream if opening fails.
 */
package com.dorvivel.music_trigger.client;

import com.dorvivel.music_trigger.MusicTrigger;

import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.sound.sampled.AudioFormat;

import net.minecraft.Util;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public final class FileMusicSoundInstance extends AbstractSoundInstance {
    private final Path file;
    private final byte[] data;

    public FileMusicSoundInstance(Path file, float volume) {
        // The menu music event only satisfies the base constructor; the MUSIC source ties the
        // volume to the music category.
        super(SoundEvents.MUSIC_MENU.value(), SoundSource.MUSIC, RandomSource.create());
        this.file = file;
        this.data = null;
        this.looping = false;
        this.delay = 0;
        this.volume = volume;
        this.pitch = 1.0F;
        // Relative positioning at 0,0,0 places the sound on the listener, so it does not pan or
        // fade as the player moves.
        this.relative = true;
        this.x = 0.0;
        this.y = 0.0;
        this.z = 0.0;
    }

    public FileMusicSoundInstance(byte[] data, float volume) {
        super(SoundEvents.MUSIC_MENU.value(), SoundSource.MUSIC, RandomSource.create());
        this.file = null;
        this.data = data;
        this.looping = false;
        this.delay = 0;
        this.volume = volume;
        this.pitch = 1.0F;
        this.relative = true;
        this.x = 0.0;
        this.y = 0.0;
        this.z = 0.0;
    }

    @Override
    public CompletableFuture<AudioStream> getStream(
            SoundBufferLibrary soundBuffers, Sound sound, boolean looping) {
        // The sound library and looping arguments are not used. Decoding runs on the game's
        // background executor, and any failure, such as an MP3 stream with no frames, is logged
        // and replaced by a silent stream.
        return CompletableFuture.supplyAsync(() -> {
            try {
                if (file != null) return new LocalFileAudioStream(file);
                return new InMemoryAudioStream(data);
            } catch (Exception e) {
                MusicTrigger.LOGGER.warn("Failed to open audio stream", e);
                return new EmptyAudioStream();
            }
        }, Util.backgroundExecutor());
    }

    /**
     * Stream reporting 44100 Hz 16-bit signed little-endian stereo that yields zero bytes on every
     * read and has nothing to release on close.
     */
    private static final class EmptyAudioStream implements AudioStream {
        private final AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);

        @Override
        public AudioFormat getFormat() {
            return format;
        }

        @Override
        public ByteBuffer read(int size) {
            return ByteBuffer.allocate(0);
        }

        @Override
        public void close() {
        }
    }
}
