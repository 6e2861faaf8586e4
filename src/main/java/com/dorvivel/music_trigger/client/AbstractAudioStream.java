/*
 * Base for the game's AudioStream that turns an encoded input into 16-bit little-endian PCM and
 * hands it out in direct byte buffers. Subclasses call decodeFromRawStream first, then pass the
 * resulting stream and format to a constructor. From then on, read pulls from that stream through
 * a reusable scratch array and close closes it, so the stream given at construction belongs to
 * this object.
 */
package com.dorvivel.music_trigger.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import net.minecraft.client.sounds.AudioStream;

public abstract class AbstractAudioStream implements AudioStream {
    protected final InputStream stream;
    protected final AudioFormat format;
    /**
     * Scratch array reused by every read call; its length caps how many bytes one underlying read
     * may return.
     */
    protected final byte[] tmpBuffer;

    protected AbstractAudioStream(InputStream stream, AudioFormat format) {
        // Default scratch size is 16 KiB.
        this(stream, format, 16 * 1024);
    }

    protected AbstractAudioStream(InputStream stream, AudioFormat format, int bufferSize) {
        this.stream = stream;
        this.format = format;
        this.tmpBuffer = new byte[bufferSize];
    }

    // Converts to 16-bit signed little-endian PCM; falls back to the MP3 decoder when Java Sound cannot read the input.
    protected static Decoded decodeFromRawStream(InputStream raw) throws Exception {
        try {
            AudioInputStream ais = AudioSystem.getAudioInputStream(raw);
            AudioFormat src = ais.getFormat();
            // Frame size is channels times 2 bytes and the frame rate equals the sample rate, so
            // stereo 44100 Hz becomes 4-byte frames at 44100 frames per second.
            AudioFormat target = new AudioFormat(
                    AudioFormat.Encoding.PCM_SIGNED,
                    src.getSampleRate(),
                    16,
                    src.getChannels(),
                    src.getChannels() * 2,
                    src.getSampleRate(),
                    false);
            AudioInputStream pcm = AudioSystem.getAudioInputStream(target, ais);
            return new Decoded(pcm, pcm.getFormat());
        } catch (UnsupportedAudioFileException ignored) {
            // Any input Java Sound rejects is handed, as the same stream, to the MP3 decoder,
            // which throws if no frame can be read.
            Mp3PcmStream mp3 = new Mp3PcmStream(raw);
            return new Decoded(mp3, mp3.getAudioFormat());
        }
    }

    @Override
    public AudioFormat getFormat() {
        return format;
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    @Override
    public ByteBuffer read(int size) throws IOException {
        // Loops until size bytes are collected or the stream ends, so a short result means end of
        // data and an empty buffer means nothing was left; a size of 0 or less is treated as 1.
        // For size 40000 the underlying reads ask for 16384, 16384, then 7232 bytes.
        int want = Math.max(1, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(want, tmpBuffer.length));
        while (out.size() < want) {
            int r = stream.read(tmpBuffer, 0, Math.min(tmpBuffer.length, want - out.size()));
            if (r < 0) break;
            out.write(tmpBuffer, 0, r);
        }
        byte[] data = out.toByteArray();
        // The copy is placed in a direct buffer and flipped, so it is positioned at 0 with its
        // limit at the number of bytes read.
        ByteBuffer buf = ByteBuffer.allocateDirect(data.length);
        buf.put(data);
        buf.flip();
        return buf;
    }
}
