// Stand-in for the game's SoundSource: the mixer category of a sound.
package net.minecraft.sounds;

public enum SoundSource {
    MUSIC
}
