// Stand-in for NeoForge's PacketDistributor and the server's connections to its players. Only the
// player whose game runs in this process has its payloads handled, by the client stand-in.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    // The players on the server, in the order they joined.
    public static final List<ServerPlayer> PLAYERS = new ArrayList<>();
    public static ServerPlayer localPlayer;

    private PacketDistributor() {
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        for (ServerPlayer player : PLAYERS) {
            sendToPlayer(player, payload);
        }
    }

    // A payload type that nobody registered is refused, as the game refuses it.
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.REGISTERED.get(payload.type());
        if (registration == null) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered");
        }
        registration.send(payload, player.getScoreboardName(), player == localPlayer);
    }
}
