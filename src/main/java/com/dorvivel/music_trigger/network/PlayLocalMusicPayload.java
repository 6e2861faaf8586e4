/*
 * Network payload carrying an audio file name and a volume, encoded as a UTF-8 string followed by
 * a float. Its handler asks ClientMusicPlayer to play that file at that volume.
 */
package com.dorvivel.music_trigger.network;

import com.dorvivel.music_trigger.MusicTrigger;
import com.dorvivel.music_trigger.client.ClientMusicPlayer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PlayLocalMusicPayload(String fileName, float volume) implements CustomPacketPayload {
    public static final Type<PlayLocalMusicPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(MusicTrigger.MODID, "play_local_music")
    );

    /**
     * The field order here must match the record constructor, because composite passes the decoded
     * values to it in this same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlayLocalMusicPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, PlayLocalMusicPayload::fileName,
            ByteBufCodecs.FLOAT, PlayLocalMusicPayload::volume,
            PlayLocalMusicPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PlayLocalMusicPayload msg, IPayloadContext context) {
        // enqueueWork defers playback to the main thread instead of running it on the network
        // thread.
        context.enqueueWork(() -> ClientMusicPlayer.play(msg.fileName(), msg.volume()));
    }
}
