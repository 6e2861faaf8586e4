// Stand-in for the game's ServerPlayer: a player on the server, in a level at a position.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

public class ServerPlayer {
    private final String name;
    private final ServerLevel level;
    private final double x;
    private final double y;
    private final double z;

    // A new player joins the server and its level.
    public ServerPlayer(String name, ServerLevel level, double x, double y, double z) {
        this.name = name;
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        // Joins its level and the player list on construction, unlike the game's.
        level.players().add(this);
        PacketDistributor.PLAYERS.add(this);
    }

    public String getScoreboardName() {
        return name;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
