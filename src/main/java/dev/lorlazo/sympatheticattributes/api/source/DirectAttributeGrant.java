package dev.lorlazo.sympatheticattributes.api.source;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.lorlazo.sympatheticattributes.api.attribute.ModifierOpType;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * One grant of a modifier to an entity's
 * {@link net.minecraft.world.entity.ai.attributes.Attribute Attribute}, keyed by a
 * {@code sourceId}. A second grant under an already-used {@code sourceId} replaces the first
 * (see {@link AttributeGrantList#withUpserted}).
 */
public record DirectAttributeGrant(
        ResourceLocation sourceId,
        ResourceLocation attributeId,
        double amount,
        ModifierOpType operation,
        long createdGameTime,
        long expireGameTime,
        DeathBehavior deathBehavior,
        Optional<String> label,
        int schemaVersion) {

    public static final int SCHEMA_VERSION = 1;

    /** Sentinel meaning "never expires" — this grant holds until it is removed. */
    public static final long PERMANENT = -1L;

    /**
     * The field names are the saved keys. Absent optional fields decode as ADD_VALUE, created 0,
     * PERMANENT, REMOVE_ON_DEATH and schema version 1, so a minimal entry needs only source,
     * attribute and amount.
     */
    public static final Codec<DirectAttributeGrant> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            ResourceLocation.CODEC.fieldOf("source").forGetter(DirectAttributeGrant::sourceId),
            ResourceLocation.CODEC.fieldOf("attribute").forGetter(DirectAttributeGrant::attributeId),
            Codec.DOUBLE.fieldOf("amount").forGetter(DirectAttributeGrant::amount),
            ModifierOpType.CODEC.optionalFieldOf("operation", ModifierOpType.ADD_VALUE)
                    .forGetter(DirectAttributeGrant::operation),
            Codec.LONG.optionalFieldOf("created", 0L).forGetter(DirectAttributeGrant::createdGameTime),
            Codec.LONG.optionalFieldOf("expires", DirectAttributeGrant.PERMANENT).forGetter(DirectAttributeGrant::expireGameTime),
            DeathBehavior.CODEC.optionalFieldOf("death_behavior", DeathBehavior.REMOVE_ON_DEATH)
                    .forGetter(DirectAttributeGrant::deathBehavior),
            Codec.STRING.optionalFieldOf("label").forGetter(DirectAttributeGrant::label),
            Codec.INT.optionalFieldOf("schema_version", DirectAttributeGrant.SCHEMA_VERSION)
                    .forGetter(DirectAttributeGrant::schemaVersion)
    ).apply(inst, DirectAttributeGrant::new));

    /**
     * Hardens a grant read from disk or the wire: a non-finite {@code amount} is sanitised to
     * {@code 0.0}, and missing operation, death behavior or label fall back to defaults.
     */
    public DirectAttributeGrant {
        // NaN and both infinities become 0.0, so a single bad value cannot carry through into the
        // attribute's computed value.
        if (!Double.isFinite(amount)) amount = 0.0;
        if (operation == null) operation = ModifierOpType.ADD_VALUE;
        if (deathBehavior == null) deathBehavior = DeathBehavior.REMOVE_ON_DEATH;
        if (label == null) label = Optional.empty();
    }

    /** True when the grant has an expiry tick (is not {@link #PERMANENT}). */
    public boolean isTimed() {
        // Only exactly -1 counts as permanent. Any other negative expiry is timed, so -5 is
        // already expired at game time 0.
        return expireGameTime != PERMANENT;
    }

    /** True once {@code gameTime} has reached the expiry tick of a timed grant. */
    public boolean isExpired(long gameTime) {
        // Expiry is inclusive. A grant created at tick 100 with a duration of 20 expires at 120
        // and reports expired on tick 120 itself.
        return isTimed() && gameTime >= expireGameTime;
    }

    /** Convenience: a permanent grant created at {@code gameTime}. */
    public static DirectAttributeGrant permanent(ResourceLocation sourceId, ResourceLocation attributeId,
                                                 double amount, ModifierOpType operation, long gameTime,
                                                 DeathBehavior deathBehavior) {
        return new DirectAttributeGrant(sourceId, attributeId, amount, operation, gameTime,
                PERMANENT, deathBehavior, Optional.empty(), SCHEMA_VERSION);
    }

    /** Convenience: a timed grant that expires after {@code durationTicks} from {@code gameTime}. */
    public static DirectAttributeGrant timed(ResourceLocation sourceId, ResourceLocation attributeId,
                                             double amount, ModifierOpType operation, long gameTime,
                                             long durationTicks, DeathBehavior deathBehavior) {
        // A negative duration is clamped to 0, which makes the grant expire on its creation tick.
        return new DirectAttributeGrant(sourceId, attributeId, amount, operation, gameTime,
                gameTime + Math.max(0L, durationTicks), deathBehavior, Optional.empty(), SCHEMA_VERSION);
    }
}
