/*
 * Adapts an MP3 bitstream into an InputStream of 16-bit signed little-endian PCM, one decoded
 * frame at a time. The constructor decodes the first frame to learn the sample rate and channel
 * count. After that, read drains the current frame's bytes from buf and calls decodeNext for the
 * next frame whenever pos reaches len, and end is set once the bitstream has no more frames.
 */
package com.dorvivel.music_trigger.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public final class Mp3PcmStream extends InputStream {

    private final InputStream source;
    private final Bitstream bitstream;
    private final Decoder decoder;
    private final AudioFormat format;

    /**
     * Bytes of the current frame; pos is the next byte to hand out and len its length.
     */
    private byte[] buf;
    private int pos, len;
    private boolean end;

    public Mp3PcmStream(InputStream source) throws Exception {
        this.source = source;
        this.bitstream = new Bitstream(source);
        this.decoder = new Decoder();

        Header h = bitstream.readFrame();
        // A stream with no frame fails here, before any format exists.
        if (h == null) throw new IOException("Empty MP3 stream");

        SampleBuffer sb = (SampleBuffer) decoder.decodeFrame(h, bitstream);

        this.format = new AudioFormat(
                sb.getSampleFrequency(),
                16,
                sb.getChannelCount(),
                true,
                false);

        // Only the first getBufferLength samples of the decoder's fixed-size array hold this frame.
        this.buf = toBytes(Arrays.copyOf(sb.getBuffer(), sb.getBufferLength()));
        this.pos = 0;
        this.len = buf.length;
        bitstream.closeFrame();
    }

    // Little-endian 16-bit samples.
    private static byte[] toBytes(short[] pcm) {
        byte[] out = new byte[pcm.length * 2];
        int j = 0;
        for (short s : pcm) {
            // Low byte first: 0x1234 becomes 0x34 then 0x12, and -2 becomes 0xFE then 0xFF.
            out[j++] = (byte) (s & 0xFF);
            out[j++] = (byte) ((s >> 8) & 0xFF);
        }
        return out;
    }

    public AudioFormat getAudioFormat() {
        return format;
    }

    @Override
    public int read(byte[] b, int off, int l) throws IOException {
        // Once the frames are exhausted and the buffer is drained, every call returns -1.
        if (end && pos >= len)
            return -1;

        int total = 0;
        // Copies across frame boundaries until l bytes are filled or no frame remains, so a call
        // can return fewer bytes before the final -1.
        while (total < l) {
            if (pos >= len) {
                if (!decodeNext())
                    break;
            }
            int c = Math.min(l - total, len - pos);
            System.arraycopy(buf, pos, b, off + total, c);
            pos += c;
            total += c;
        }
        return total == 0 ? -1 : total;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int r = read(one, 0, 1);
        if (r < 0) return -1;
        // Masks the byte so values range from 0 to 255 and cannot collide with -1.
        return one[0] & 0xFF;
    }

    private boolean decodeNext() throws IOException {
        try {
            Header h = bitstream.readFrame();
            if (h == null) {
                // Emptying the buffer keeps pos >= len, which together with end makes later reads
                // return at once.
                end = true;
                buf = new byte[0];
                pos = 0;
                len = 0;
                return false;
            }
            SampleBuffer sb = (SampleBuffer) decoder.decodeFrame(h, bitstream);
            buf = toBytes(Arrays.copyOf(sb.getBuffer(), sb.getBufferLength()));
            pos = 0;
            len = buf.length;
            bitstream.closeFrame();
            return true;
        } catch (Exception e) {
            // Decoder errors surface as IOException, which the InputStream contract lets read
            // throw.
            throw new IOException(e);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            // Errors from closing the bitstream are swallowed so the source is still closed.
            bitstream.close();
        } catch (Exception ignored) {
        }
        source.close();
    }
}
