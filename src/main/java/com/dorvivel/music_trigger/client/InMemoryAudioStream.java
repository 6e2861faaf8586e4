/*
 * Plays a complete encoded file held in memory through the shared decoder.
 */
package com.dorvivel.music_trigger.client;

import java.io.ByteArrayInputStream;

public final class InMemoryAudioStream extends AbstractAudioStream {

    public InMemoryAudioStream(byte[] data) throws Exception {
        // Stream and format come from two separate decodes of the same array.
        super(decodeBytes(data).stream(), decodeBytes(data).format());
    }

    private static Decoded decodeBytes(byte[] data) throws Exception {
        return decodeFromRawStream(new ByteArrayInputStream(data));
    }
}
