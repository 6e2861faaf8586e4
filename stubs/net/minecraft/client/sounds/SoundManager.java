// Stand-in for the game's SoundManager and sound engine: it reads a sound to its end and prints
// what it played instead of sending it to a speaker.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final SoundBufferLibrary soundBuffers = new SoundBufferLibrary();

    public void play(SoundInstance sound) {
        // Blocks until the whole sound is read, unlike the game's, which streams it on another
        // thread.
        try (AudioStream stream = sound.getStream(soundBuffers, new Sound(), false).join()) {
            AudioFormat format = stream.getFormat();
            // The engine reads whole frames, one second of audio at a time.
            int bufferSize = format.getFrameSize() * (int) format.getFrameRate();
            long bytes = 0;
            for (ByteBuffer buffer = stream.read(bufferSize); buffer.hasRemaining(); buffer = stream.read(bufferSize)) {
                bytes += buffer.remaining();
            }
            double seconds = bytes / (double) format.getFrameSize() / format.getFrameRate();
            System.out.printf("[sound] played %s at volume %.2f: %d bytes, %.2f s%n", format, sound.getVolume(), bytes, seconds);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop(SoundInstance sound) {
        System.out.println("[sound] stopped " + sound);
    }
}
