package dev.lorlazo.sympatheticattributes.common.network;

import dev.lorlazo.sympatheticattributes.SympatheticAttributes;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * S2C: a player's non-default attribute values.
 *
 * Capped at {@link #MAX_ENTRIES} entries so the packet stays bounded. The
 * {@code mana}/{@code maxMana} pair rides on the same packet so one
 * round-trip refreshes everything.
 */
public record AttributeSnapshotPayload(List<AttributeSnapshotPayload.Entry> entries, double mana, double maxMana)
        implements CustomPacketPayload {

    /** Soft limit; entries past it are trimmed. */
    public static final int MAX_ENTRIES = 128;

    public static final Type<AttributeSnapshotPayload> TYPE =
            new Type<>(SympatheticAttributes.id("attribute_snapshot"));
    /**
     * The fields go on the wire in this order: entries, mana, maxMana. The list codec rejects more
     * than MAX_ENTRIES, so senders must cut the list first.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AttributeSnapshotPayload> STREAM_CODEC =
            StreamCodec.composite(
                    Entry.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_ENTRIES)),
                    AttributeSnapshotPayload::entries,
                    ByteBufCodecs.DOUBLE, AttributeSnapshotPayload::mana,
                    ByteBufCodecs.DOUBLE, AttributeSnapshotPayload::maxMana,
                    AttributeSnapshotPayload::new);

    @Override
    public Type<AttributeSnapshotPayload> type() {
        return TYPE;
    }

    /**
     * A single attribute id and its value as the server saw it.
     */
    public record Entry(ResourceLocation attributeId, double value) {
        /**
         * Written as the id followed by the double value.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Entry> STREAM_CODEC =
                StreamCodec.composite(
                        ResourceLocation.STREAM_CODEC, Entry::attributeId,
                        ByteBufCodecs.DOUBLE, Entry::value,
                        Entry::new);
    }
}
