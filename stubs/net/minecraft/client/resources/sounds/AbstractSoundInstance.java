// Stand-in for the game's AbstractSoundInstance: the fields a sound sets.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * The constructor ignores its sound event, source and random, all three of which the game's class
 * stores.
 */
public abstract class AbstractSoundInstance implements SoundInstance {
    protected boolean looping;
    protected int delay;
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    protected boolean relative;
    protected double x;
    protected double y;
    protected double z;

    protected AbstractSoundInstance(SoundEvent soundEvent, SoundSource source, RandomSource random) {
    }

    @Override
    public float getVolume() {
        return volume;
    }
}
