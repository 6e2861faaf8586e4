// Stand-in for the game's Sound: a sound's resource, which the mod's sounds ignore.
package net.minecraft.client.resources.sounds;

public class Sound {
}
