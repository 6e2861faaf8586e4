// Stand-in for the game client of the player whose game runs in this process.
package net.minecraft.client;

import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }
}
