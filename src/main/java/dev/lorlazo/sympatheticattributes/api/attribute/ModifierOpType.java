/*
 * Maps each operation to a stable lowercase name and the matching vanilla modifier operation, with
 * two codecs that read and write that name. Both codecs resolve names through byId, which ignores
 * case. The data codec reports an unknown name as an error, while the network codec falls back to
 * ADD_VALUE.
 */
package dev.lorlazo.sympatheticattributes.api.attribute;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import io.netty.buffer.ByteBuf;

import java.util.Locale;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Modifier application op. External names overlap with vanilla
 * {@link AttributeModifier.Operation}, but the data-driven and network codecs
 * are stable; do not change the serialized names.
 */
public enum ModifierOpType {
    ADD_VALUE("add_value", AttributeModifier.Operation.ADD_VALUE),
    ADD_MULTIPLIED_BASE("add_multiplied_base", AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
    ADD_MULTIPLIED_TOTAL("add_multiplied_total", AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

    private final String id;
    private final AttributeModifier.Operation vanilla;

    ModifierOpType(String id, AttributeModifier.Operation vanilla) {
        this.id = id;
        this.vanilla = vanilla;
    }

    public String id() { return id; }
    public AttributeModifier.Operation vanilla() { return vanilla; }

    public static final Codec<ModifierOpType> CODEC = Codec.STRING.comapFlatMap(
            s -> {
                ModifierOpType op = byId(s);
                // An unknown name such as "multiply" becomes a DataResult error naming it, not a
                // silent default.
                return op != null
                        ? DataResult.success(op)
                        : DataResult.error(() -> "Unknown operation: " + s);
            },
            ModifierOpType::id
    );

    // Unknown names decode to ADD_VALUE on the network path.
    public static final StreamCodec<ByteBuf, ModifierOpType> STREAM_CODEC =
            ByteBufCodecs.STRING_UTF8.map(
                    s -> {
                        ModifierOpType op = byId(s);
                        return op != null ? op : ADD_VALUE;
                    },
                    ModifierOpType::id
            );

    public static ModifierOpType byId(String id) {
        if (id == null) return null;
        // Lowercasing with the root locale makes "ADD_VALUE" and "Add_Value" match add_value
        // whatever the system locale is; encoding always writes the lowercase id.
        String norm = id.toLowerCase(Locale.ROOT);
        for (ModifierOpType op : values()) {
            if (op.id.equals(norm)) return op;
        }
        // Null input and unmatched names both return null, and each caller chooses its own
        // fallback.
        return null;
    }
}
