// Stand-in for Minecraft 1.21.1, written for this project: length-prefixed UTF-8 strings with a maximum length.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

public final class Utf8String {
    private Utf8String() {
    }

    /**
     * Only the character count is checked here, with IllegalArgumentException. Minecraft also
     * limits the UTF-8 byte count and throws EncoderException.
     */
    public static void write(ByteBuf buf, String s, int maxLength) {
        if (s.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        VarInt.write(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static String read(ByteBuf buf, int maxLength) {
        int len = VarInt.read(buf);
        if (len < 0 || len > maxLength * 3 || len > buf.readableBytes()) {
            throw new IllegalStateException("The received encoded string buffer length is out of bounds: " + len);
        }
        String s = buf.readCharSequence(len, StandardCharsets.UTF_8).toString();
        if (s.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }
}
