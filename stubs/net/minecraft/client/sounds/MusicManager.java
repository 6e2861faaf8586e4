// Stand-in for the game's MusicManager, which plays the vanilla music.
package net.minecraft.client.sounds;

public class MusicManager {
    /**
     * Only prints, while the game's stops the track that is playing.
     */
    public void stopPlaying() {
        System.out.println("[music] vanilla music stopped");
    }
}
