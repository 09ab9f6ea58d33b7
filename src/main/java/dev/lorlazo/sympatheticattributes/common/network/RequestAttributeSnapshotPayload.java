/*
 * Defines the empty client-to-server request for a player's attribute snapshot: one shared
 * instance, a type id, and a stream codec that writes no bytes and decodes every packet back to
 * that shared instance.
 */
package dev.lorlazo.sympatheticattributes.common.network;

import dev.lorlazo.sympatheticattributes.SympatheticAttributes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * C2S: a client requesting its own attribute snapshot. The body is empty.
 */
public record RequestAttributeSnapshotPayload() implements CustomPacketPayload {
    /**
     * The unit codec below returns this same object on every decode.
     */
    public static final RequestAttributeSnapshotPayload INSTANCE = new RequestAttributeSnapshotPayload();
    public static final Type<RequestAttributeSnapshotPayload> TYPE =
            new Type<>(SympatheticAttributes.id("request_attribute_snapshot"));
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestAttributeSnapshotPayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    /**
     * Returns the id under which the request handler is registered.
     */
    @Override
    public Type<RequestAttributeSnapshotPayload> type() {
        return TYPE;
    }
}
