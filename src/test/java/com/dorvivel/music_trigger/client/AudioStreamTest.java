package com.dorvivel.music_trigger.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dorvivel.music_trigger.TestGame;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.sounds.AudioStream;

import org.junit.jupiter.api.Test;

class AudioStreamTest {
    // tone.mp3 and tone.flac in the test resources hold this tone, 0.25 s long.
    private static final int TONE_FRAMES = 11025;

    // The format and the bytes of the stream, read to its end as the sound engine reads it.
    private static String decode(AudioStream stream, ByteArrayOutputStream out) throws Exception {
        try (stream) {
            // An empty buffer marks the end of the stream.
            for (ByteBuffer buffer = stream.read(4096); buffer.hasRemaining(); buffer = stream.read(4096)) {
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                out.write(bytes);
            }
            // Read after the loop, once the stream has been read to its end.
            return stream.getFormat().toString();
        }
    }

    @Test
    void localFilesDecodeAsTheSameBytesInMemoryDo() throws Exception {
        // AudioFormat's toString. Each decoder must give 16-bit little-endian PCM at the file's
        // rate.
        String wavFormat = "PCM_SIGNED 44100.0 Hz, 16 bit, stereo, 4 bytes/frame, little-endian";
        byte[] tone = TestGame.tone(TONE_FRAMES);
        for (String name : new String[] {"tone.wav", "tone.flac", "tone.mp3"}) {
            // The WAV is written fresh; FLAC and MP3 come from the test resources.
            Path file = name.endsWith(".wav") ? TestGame.wav(name, TONE_FRAMES) : resource(name);
            ByteArrayOutputStream local = new ByteArrayOutputStream();
            ByteArrayOutputStream inMemory = new ByteArrayOutputStream();
            assertEquals(wavFormat, decode(new LocalFileAudioStream(file), local), name);
            assertEquals(wavFormat, decode(new InMemoryAudioStream(Files.readAllBytes(file)), inMemory), name);
            // Reading from the file and from its bytes must give the same result.
            assertArrayEquals(inMemory.toByteArray(), local.toByteArray(), name);
            // MP3 is lossy, so only WAV and FLAC must give the tone's exact bytes.
            if (!name.endsWith(".mp3")) {
                assertArrayEquals(tone, local.toByteArray(), name);
            }
        }
    }

    @Test
    void mp3FramesKeepTheirOwnLengthAndUnconvertibleAudioFailsAsItself() throws Exception {
        // tone-mono.mp3 holds the tone in one channel at 22050 Hz; JLayer adds under 0.1 s of encoder delay and padding.
        ByteArrayOutputStream mono = new ByteArrayOutputStream();
        String monoFormat = "PCM_SIGNED 22050.0 Hz, 16 bit, mono, 2 bytes/frame, little-endian";
        assertEquals(monoFormat, decode(new InMemoryAudioStream(Files.readAllBytes(resource("tone-mono.mp3"))), mono));
        // Bytes / 2 bytes a mono frame / 22050 gives seconds. For example, 11025 bytes are 0.25 s;
        // the 0.1 s tolerance covers delay and padding.
        assertEquals(0.25, mono.size() / 2 / 22050.0, 0.1);
        // tone-24bit.flac holds 24-bit samples, which jFLAC can't convert to 16 bits.
        assertThrows(IllegalArgumentException.class, () -> new InMemoryAudioStream(Files.readAllBytes(resource("tone-24bit.flac"))));
    }

    private Path resource(String name) throws Exception {
        // The resource must be a plain file; inside a jar, Path.of on its URI throws.
        return Path.of(getClass().getResource("/" + name).toURI());
    }
}
