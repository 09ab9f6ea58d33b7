/*
 * Enumerates where a Sympathetic attribute grant can be active on an entity, each constant
 * carrying a lowercase serialized name. The data codec reads and writes that name through
 * StringRepresentable, and the network codec sends it as a UTF-8 string that byName maps back to a
 * constant.
 */
package dev.lorlazo.sympatheticattributes.api.item;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

public enum ActivationLocation implements StringRepresentable {
    MAINHAND("mainhand"),
    OFFHAND("offhand"),
    ANY_HAND("any_hand"),
    HEAD("head"),
    CHEST("chest"),
    LEGS("legs"),
    FEET("feet"),
    ARMOR_ANY("armor_any"),
    EQUIPPED_ANY("equipped_any"),
    HOTBAR("hotbar"),
    INVENTORY("inventory"),
    CURIOS_ANY("curios:any"),
    CURIOS_SLOT("curios:slot");

    public static final Codec<ActivationLocation> CODEC = StringRepresentable.fromEnum(ActivationLocation::values);
    public static final StreamCodec<ByteBuf, ActivationLocation> STREAM_CODEC =
            ByteBufCodecs.STRING_UTF8.map(ActivationLocation::byName, ActivationLocation::getSerializedName);

    private final String name;

    ActivationLocation(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /**
     * Only the two Curios constants return true, so a new Curios location must be added to this
     * check too.
     */
    public boolean isCurios() {
        return this == CURIOS_ANY || this == CURIOS_SLOT;
    }

    public static ActivationLocation byName(String name) {
        // A name matching no constant, including null, falls back to MAINHAND instead of failing,
        // so the stream codec never throws on an unrecognized name.
        for (ActivationLocation loc : values()) if (loc.name.equals(name)) return loc;
        return MAINHAND;
    }
}
