// Stand-in for the game's SoundBufferLibrary: the game's sound cache, which the mod's sounds ignore.
package net.minecraft.client.sounds;

public class SoundBufferLibrary {
}
