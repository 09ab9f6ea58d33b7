/*
 * Describes one attribute grant on an item stack: the attribute, amount, operation, the location
 * where it must be equipped, display options and the id of the source that owns it. The compact
 * constructor normalizes every instance, whether it comes from the data codec, the network codec
 * or the factory methods, so amounts are finite and strings stay bounded. Schema-1 grants carry
 * the LEGACY_UNRESOLVED sentinel until ItemAttributeGrants gives them a stable id built by
 * legacySourceId and applied by withSourceId.
 */
package dev.lorlazo.sympatheticattributes.api.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.lorlazo.sympatheticattributes.api.attribute.ModifierOpType;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record ItemAttributeGrant(
        ResourceLocation attributeId,
        double amount,
        ModifierOpType operation,
        ActivationLocation activation,
        Optional<String> curiosSlot,
        boolean scaleWithStackCount,
        boolean tooltipVisible,
        Optional<String> sourceLabel,
        int schemaVersion,
        ResourceLocation sourceId
) {
    /**
     * Upper bound for both the codec's schema_version range and the constructor clamp;
     * withSourceId and the current of() stamp this value.
     */
    public static final int SCHEMA_VERSION = 2;
    public static final int MAX_CURIOS_SLOT_LENGTH = 64;
    public static final int MAX_SOURCE_LABEL_LENGTH = 256;

    /**
     * These codecs reject over-long strings with an error, while the constructor truncates, so
     * decoding a 65-character slot id fails but building one in code keeps its first 64
     * characters.
     */
    private static final Codec<String> CURIOS_SLOT_CODEC = boundedString(MAX_CURIOS_SLOT_LENGTH, "Curios slot id");
    private static final Codec<String> SOURCE_LABEL_CODEC = boundedString(MAX_SOURCE_LABEL_LENGTH, "source label");

    /** Path prefix of the synthetic identity assigned to migrated schema-1 grants. */
    public static final String LEGACY_SOURCE_PREFIX = "legacy/";
    /** Sentinel source id for grants that have no resolved identity yet. */
    public static final ResourceLocation LEGACY_UNRESOLVED = ResourceLocation.fromNamespaceAndPath(
            "sympathetic_attributes", "unresolved_legacy_source");

    /**
     * Defaults for absent fields: operation ADD_VALUE, scaling off, tooltip shown, schema 1 and
     * the unresolved legacy source; missing curios_slot and source_label decode as empty.
     */
    public static final Codec<ItemAttributeGrant> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            ResourceLocation.CODEC.fieldOf("attribute").forGetter(ItemAttributeGrant::attributeId),
            Codec.DOUBLE.fieldOf("amount").forGetter(ItemAttributeGrant::amount),
            ModifierOpType.CODEC.optionalFieldOf("operation", ModifierOpType.ADD_VALUE).forGetter(ItemAttributeGrant::operation),
            ActivationLocation.CODEC.fieldOf("activation").forGetter(ItemAttributeGrant::activation),
            CURIOS_SLOT_CODEC.optionalFieldOf("curios_slot").forGetter(ItemAttributeGrant::curiosSlot),
            Codec.BOOL.optionalFieldOf("scale_with_stack_count", false).forGetter(ItemAttributeGrant::scaleWithStackCount),
            Codec.BOOL.optionalFieldOf("tooltip_visible", true).forGetter(ItemAttributeGrant::tooltipVisible),
            SOURCE_LABEL_CODEC.optionalFieldOf("source_label").forGetter(ItemAttributeGrant::sourceLabel),
            // A missing schema_version means a schema-1 record.
            Codec.intRange(1, SCHEMA_VERSION).optionalFieldOf("schema_version", 1).forGetter(ItemAttributeGrant::schemaVersion),
            // A missing source marks a legacy grant whose identity is resolved later.
            ResourceLocation.CODEC.optionalFieldOf("source", LEGACY_UNRESOLVED).forGetter(ItemAttributeGrant::sourceId)
    ).apply(inst, ItemAttributeGrant::new));

    /**
     * The writer and reader must list fields in the same order. Both enums travel through
     * writeEnum as ordinals, not names, so reordering their constants changes the wire form.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemAttributeGrant> STREAM_CODEC = StreamCodec.of(
            (buf, g) -> {
                buf.writeResourceLocation(g.attributeId);
                buf.writeDouble(g.amount);
                buf.writeEnum(g.operation);
                buf.writeEnum(g.activation);
                buf.writeOptional(g.curiosSlot, (b, s) -> b.writeUtf(s, MAX_CURIOS_SLOT_LENGTH));
                buf.writeBoolean(g.scaleWithStackCount);
                buf.writeBoolean(g.tooltipVisible);
                buf.writeOptional(g.sourceLabel, (b, s) -> b.writeUtf(s, MAX_SOURCE_LABEL_LENGTH));
                // The varint is read back without a range check, but the constructor then clamps
                // it to 1 or 2.
                buf.writeVarInt(g.schemaVersion);
                buf.writeResourceLocation(g.sourceId);
            },
            buf -> new ItemAttributeGrant(
                    buf.readResourceLocation(),
                    buf.readDouble(),
                    buf.readEnum(ModifierOpType.class),
                    buf.readEnum(ActivationLocation.class),
                    buf.readOptional(b -> b.readUtf(MAX_CURIOS_SLOT_LENGTH)),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.readOptional(b -> b.readUtf(MAX_SOURCE_LABEL_LENGTH)),
                    buf.readVarInt(),
                    buf.readResourceLocation()
            )
    );

    /**
     * Normalizes every record: non-finite amounts become zero, missing values get defaults, the
     * Curios slot and source label are bounded, and the schema version is clamped.
     */
    public ItemAttributeGrant {
        // NaN and infinite amounts become 0.0, which also keeps canonicalContent free of those
        // values.
        if (!Double.isFinite(amount)) {
            amount = 0.0D;
        }
        if (operation == null) {
            operation = ModifierOpType.ADD_VALUE;
        }
        if (curiosSlot == null) {
            curiosSlot = Optional.empty();
        } else {
            // A blank slot id such as "  " becomes empty; a longer one is cut to 64 characters.
            curiosSlot = curiosSlot.filter(slot -> !slot.isBlank()).map(slot -> truncate(slot, MAX_CURIOS_SLOT_LENGTH));
        }
        if (sourceLabel == null) {
            sourceLabel = Optional.empty();
        } else {
            // Unlike the slot id, a blank label is kept; it is only truncated to 256 characters.
            sourceLabel = sourceLabel.map(label -> truncate(label, MAX_SOURCE_LABEL_LENGTH));
        }
        // Clamp example: 0 becomes 1 and 5 becomes 2.
        schemaVersion = Math.max(1, Math.min(SCHEMA_VERSION, schemaVersion));
        if (sourceId == null) {
            sourceId = LEGACY_UNRESOLVED;
        }
    }

    @Deprecated(since = "0.2.0")
    public ItemAttributeGrant(ResourceLocation attributeId, double amount, ModifierOpType operation,
                              ActivationLocation activation, Optional<String> curiosSlot,
                              boolean scaleWithStackCount, boolean tooltipVisible, Optional<String> sourceLabel,
                              int schemaVersion) {
        // Filling the sentinel means ItemAttributeGrants will later replace it with a derived
        // legacy id.
        this(attributeId, amount, operation, activation, curiosSlot, scaleWithStackCount, tooltipVisible,
                sourceLabel, schemaVersion, LEGACY_UNRESOLVED);
    }

    private static Codec<String> boundedString(int maxLength, String name) {
        // The limit counts UTF-16 chars via String.length, matching truncate.
        return Codec.STRING.validate(value -> value.length() <= maxLength
                ? DataResult.success(value)
                : DataResult.error(() -> name + " exceeds " + maxLength + " characters"));
    }

    private static String truncate(String value, int maxLength) {
        return value.length() <= maxLength ? value : value.substring(0, maxLength);
    }

    public boolean hasUnresolvedLegacySource() {
        // ItemAttributeGrants uses this to pick which grants need a derived id.
        return LEGACY_UNRESOLVED.equals(sourceId);
    }

    /** Promotes this grant to schema 2 with the supplied source id, keeping its content. */
    public ItemAttributeGrant withSourceId(ResourceLocation newSourceId) {
        // The schema version is forced to SCHEMA_VERSION whatever it was; every other field is
        // copied and normalized again by the constructor.
        return new ItemAttributeGrant(attributeId, amount, operation, activation, curiosSlot, scaleWithStackCount,
                tooltipVisible, sourceLabel, SCHEMA_VERSION, newSourceId);
    }

    /**
     * Content key used to derive legacy source ids; leaves out the source id, source label and
     * schema version.
     */
    public String canonicalContent() {
        // Joins the content fields with '|', writing an empty slot as an empty string. Two grants
        // differing only in label, schema or source produce the same key and so the same hash.
        return attributeId + "|" + amount + "|" + operation.id() + "|" + activation.getSerializedName() + "|"
                + curiosSlot.orElse("") + "|" + scaleWithStackCount + "|" + tooltipVisible;
    }

    public static ResourceLocation legacySourceId(ItemAttributeGrant legacyGrant, int occurrenceOrdinal) {
        // Example: the first grant with a given content gets ordinal 0 and the path legacy/<16 hex
        // chars>/0, and an identical second one gets /1, so the two stay distinct after
        // deduplication by source id.
        String hash = shortHash(legacyGrant.canonicalContent());
        return ResourceLocation.fromNamespaceAndPath("sympathetic_attributes",
                LEGACY_SOURCE_PREFIX + hash + "/" + Math.max(0, occurrenceOrdinal));
    }

    private static String shortHash(String content) {
        try {
            // Every Java platform must provide SHA-1, so the catch only turns the checked
            // exception into an unchecked one.
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder(16);
            // Keeps the first 8 of the 20 digest bytes, each formatted as two lowercase hex digits
            // (a negative byte such as -1 gives "ff"), giving 16 characters.
            for (int i = 0; i < 8; i++) {
                out.append(String.format(Locale.ROOT, "%02x", bytes[i]));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-1 unavailable", e);
        }
    }

    public static ItemAttributeGrant of(ResourceLocation sourceId, ResourceLocation attrId, double amount,
                                        ModifierOpType op, ActivationLocation activation) {
        // Current-schema factory: no Curios slot or label, no stack scaling, tooltip visible, with
        // the caller's source id.
        return new ItemAttributeGrant(attrId, amount, op, activation,
                Optional.empty(), false, true, Optional.empty(), SCHEMA_VERSION, sourceId);
    }

    @Deprecated(since = "0.2.0")
    public static ItemAttributeGrant of(ResourceLocation attrId, double amount, ModifierOpType op, ActivationLocation activation) {
        // Builds a schema-1 grant with the sentinel source, which ItemAttributeGrants resolves to
        // a derived legacy id.
        return new ItemAttributeGrant(attrId, amount, op, activation, Optional.empty(), false, true, Optional.empty(), 1,
                LEGACY_UNRESOLVED);
    }
}
