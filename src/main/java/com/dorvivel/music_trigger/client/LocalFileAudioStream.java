package com.dorvivel.music_trigger.client;

import java.io.BufferedInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public final class LocalFileAudioStream extends AbstractAudioStream {
    public LocalFileAudioStream(Path file) throws Exception {
        // The file is decoded once, and that one result supplies both the stream and the format.
        this(decodeFile(file));
    }

    private LocalFileAudioStream(Decoded decoded) {
        super(decoded.stream(), decoded.format());
    }

    private static Decoded decodeFile(Path file) throws Exception {
        // The opened input stream is owned by the decoded stream, and close releases it.
        // Java Sound needs a stream that can mark and reset, hence the buffer.
        return decodeFromRawStream(new BufferedInputStream(Files.newInputStream(file)));
    }
}
