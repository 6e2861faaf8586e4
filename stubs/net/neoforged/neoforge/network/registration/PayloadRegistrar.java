// Stand-in for NeoForge's PayloadRegistrar: what the network knows of each payload type.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public static final Map<CustomPacketPayload.Type<?>, Registration<?>> REGISTERED = new ConcurrentHashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // A second registration of a type replaces the first here; NeoForge refuses duplicates.
        REGISTERED.put(type, new Registration<>(codec, handler));
        return this;
    }

    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // The payload goes over the wire as bytes; the receiving client handles the decoded copy.
        @SuppressWarnings("unchecked")
        public void send(CustomPacketPayload payload, String player, boolean local) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            codec.encode(buffer, (T) payload);
            System.out.println("[network] " + payload + " (" + buffer.readableBytes() + " bytes) to " + player);
            T copy = codec.decode(buffer);
            if (local) {
                // The client's main thread is this one, so enqueued work runs at once.
                handler.handle(copy, task -> CompletableFuture.runAsync(task, Runnable::run));
            }
        }
    }
}
