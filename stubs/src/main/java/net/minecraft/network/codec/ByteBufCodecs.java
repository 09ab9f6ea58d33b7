// Stand-in for Minecraft 1.21.1, written for this project: the primitive buffer codecs (really writing bytes).
package net.minecraft.network.codec;

import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.Utf8String;
import net.minecraft.network.VarInt;

public final class ByteBufCodecs {
    public static final int MAX_STRING_LENGTH = 32767;

    public static final StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 =
            StreamCodec.of((buf, s) -> Utf8String.write(buf, s, MAX_STRING_LENGTH), buf -> Utf8String.read(buf, MAX_STRING_LENGTH));

    private ByteBufCodecs() {
    }

    /** A list with its size first; more than maxSize elements is refused both ways. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return element -> StreamCodec.of((buf, list) -> {
            if (list.size() > maxSize) {
                // Vanilla throws Netty's EncoderException here and DecoderException on read; this
                // stub throws IllegalArgumentException and IllegalStateException instead.
                throw new IllegalArgumentException("List too big: " + list.size() + " > " + maxSize);
            }
            VarInt.write(buf, list.size());
            for (V v : list) {
                element.encode(buf, v);
            }
        }, buf -> {
            int size = VarInt.read(buf);
            if (size < 0 || size > maxSize) {
                throw new IllegalStateException("List too big: " + size + " > " + maxSize);
            }
            List<V> out = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                out.add(element.decode(buf));
            }
            return out;
        });
    }
}
