// Stand-in for the game's Level, a world of either side.
package net.minecraft.world.level;

public abstract class Level {
}
