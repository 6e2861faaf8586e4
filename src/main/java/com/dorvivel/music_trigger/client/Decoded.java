/*
 * Pairs a PCM input stream with the audio format describing its bytes.
 */
package com.dorvivel.music_trigger.client;

import java.io.InputStream;

import javax.sound.sampled.AudioFormat;

public record Decoded(InputStream stream, AudioFormat format) {
}
