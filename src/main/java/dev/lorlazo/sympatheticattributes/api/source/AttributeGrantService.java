package dev.lorlazo.sympatheticattributes.api.source;

import dev.lorlazo.sympatheticattributes.api.attribute.ModifierOpType;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Public facade for the attribute grant subsystem. Mutating calls report through the
 * returned {@code boolean} whether the change was accepted.
 */
public interface AttributeGrantService {

    /**
     * Install or replace a grant under its {@code sourceId}. Returns {@code false} if the
     * grant was not written.
     */
    boolean grant(LivingEntity entity, DirectAttributeGrant grant);

    /**
     * Install or replace a <b>permanent</b> grant (expiry {@link DirectAttributeGrant#PERMANENT}).
     */
    boolean grantPermanent(LivingEntity entity, ResourceLocation sourceId, ResourceLocation attributeId,
            double amount, ModifierOpType operation, DeathBehavior deathBehavior);

    /**
     * Install or replace a <b>timed</b> grant that expires after {@code durationTicks}.
     */
    boolean grantTimed(LivingEntity entity, ResourceLocation sourceId, ResourceLocation attributeId,
            double amount, ModifierOpType operation, long durationTicks, DeathBehavior deathBehavior);

    /**
     * Remove the grant installed under {@code sourceId}, if present. Returns {@code false} if
     * nothing was removed.
     */
    boolean removeSource(LivingEntity entity, ResourceLocation sourceId);

    /** Remove every grant the entity holds. Returns the number removed. */
    int removeAll(LivingEntity entity);

    /** The entity's current grant list. */
    List<DirectAttributeGrant> getGrants(LivingEntity entity);
}
