// Stand-in for the game's ByteBufCodecs: the codecs of plain values.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * VAR_INT here reads any number of bytes, where the game throws once a VarInt runs past five
 * bytes, and STRING_UTF8 checks no length, where the game limits strings to 32767 characters.
 */
public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = codec(ByteBuf::readBoolean, ByteBuf::writeBoolean);
    public static final StreamCodec<ByteBuf, Float> FLOAT = codec(ByteBuf::readFloat, ByteBuf::writeFloat);
    // Seven bits a byte, low bits first; the high bit says that another byte follows.
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = codec(buffer -> {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buffer.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }, (buffer, value) -> {
        int v = value;
        while ((v & ~0x7F) != 0) {
            buffer.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        buffer.writeByte(v);
    });
    // Its length as a VarInt, then the bytes.
    public static final StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = codec(buffer -> {
        byte[] bytes = new byte[VAR_INT.decode(buffer)];
        buffer.readBytes(bytes);
        return bytes;
    }, (buffer, bytes) -> {
        VAR_INT.encode(buffer, bytes.length);
        buffer.writeBytes(bytes);
    });
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = codec(
            buffer -> new String(BYTE_ARRAY.decode(buffer), StandardCharsets.UTF_8),
            (buffer, s) -> BYTE_ARRAY.encode(buffer, s.getBytes(StandardCharsets.UTF_8)));

    private ByteBufCodecs() {
    }

    private static <T> StreamCodec<ByteBuf, T> codec(Function<ByteBuf, T> decoder, BiConsumer<ByteBuf, T> encoder) {
        return new StreamCodec<>() {
            @Override
            public T decode(ByteBuf buffer) {
                return decoder.apply(buffer);
            }

            @Override
            public void encode(ByteBuf buffer, T value) {
                encoder.accept(buffer, value);
            }
        };
    }
}
