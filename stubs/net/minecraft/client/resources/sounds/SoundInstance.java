// Stand-in for the game's SoundInstance: a sound the sound manager plays.
package net.minecraft.client.resources.sounds;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;

public interface SoundInstance {
    float getVolume();

    CompletableFuture<AudioStream> getStream(SoundBufferLibrary soundBuffers, Sound sound, boolean looping);
}
