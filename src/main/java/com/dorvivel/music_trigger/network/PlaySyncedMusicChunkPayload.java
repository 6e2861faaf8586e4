/*
 * Network payload carrying one slice of an audio file plus the playback settings; FTBQuestsHooks
 * sends one per 32 KiB chunk. Its handler passes every received chunk to
 * ClientMusicPlayer.handleSyncedChunk on the main thread.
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

/**
 * index is zero-based and total is the chunk count for the whole file, so chunks 0 to total - 1
 * make up the data. The name, volume and stopVanillaMusic values are repeated in every chunk.
 */
public record PlaySyncedMusicChunkPayload(String fileName, float volume, boolean stopVanillaMusic, int index, int total,
                                          byte[] data) implements CustomPacketPayload {
    public static final Type<PlaySyncedMusicChunkPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(MusicTrigger.MODID, "play_synced_music_chunk")
    );

    /**
     * Encodes the fields in declaration order: the two counters use VarInt, and the slice is
     * written as a length-prefixed byte array.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlaySyncedMusicChunkPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, PlaySyncedMusicChunkPayload::fileName,
            ByteBufCodecs.FLOAT, PlaySyncedMusicChunkPayload::volume,
            ByteBufCodecs.BOOL, PlaySyncedMusicChunkPayload::stopVanillaMusic,
            ByteBufCodecs.VAR_INT, PlaySyncedMusicChunkPayload::index,
            ByteBufCodecs.VAR_INT, PlaySyncedMusicChunkPayload::total,
            ByteBufCodecs.BYTE_ARRAY, PlaySyncedMusicChunkPayload::data,
            PlaySyncedMusicChunkPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PlaySyncedMusicChunkPayload msg, IPayloadContext context) {
        context.enqueueWork(() -> ClientMusicPlayer.handleSyncedChunk(msg));
    }
}
