/*
 * Exposes the grant API as one shared instance that forwards each call to the static
 * DirectGrantService methods, which own the per-entity grant list and its modifiers. Only the
 * permanent and timed helpers build a grant themselves, reading the entity's level game time as
 * the start.
 */
package dev.lorlazo.sympatheticattributes.common.source;

import dev.lorlazo.sympatheticattributes.api.attribute.ModifierOpType;
import dev.lorlazo.sympatheticattributes.api.source.AttributeGrantService;
import dev.lorlazo.sympatheticattributes.api.source.DeathBehavior;
import dev.lorlazo.sympatheticattributes.api.source.DirectAttributeGrant;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * The live {@link AttributeGrantService}. Thin delegate over
 * {@link DirectGrantService}; the only real work here is stamping the grant
 * with the entity's current game time so the API can stay clock-free.
 */
public final class AttributeGrantServiceImpl implements AttributeGrantService {
    public static final AttributeGrantServiceImpl INSTANCE = new AttributeGrantServiceImpl();

    /**
     * Private so INSTANCE stays the only instance.
     */
    private AttributeGrantServiceImpl() {
    }

    @Override
    public boolean grant(LivingEntity entity, DirectAttributeGrant grant) {
        // The caller's grant keeps whatever start time it was built with, because no stamping
        // happens on this path.
        return DirectGrantService.addGrant(entity, grant);
    }

    @Override
    public boolean grantPermanent(LivingEntity entity, ResourceLocation sourceId, ResourceLocation attributeId,
            double amount, ModifierOpType operation, DeathBehavior death) {
        long now = entity.level().getGameTime();
        return DirectGrantService.addGrant(entity,
                DirectAttributeGrant.permanent(sourceId, attributeId, amount, operation, now, death));
    }

    @Override
    public boolean grantTimed(LivingEntity entity, ResourceLocation sourceId, ResourceLocation attributeId,
            double amount, ModifierOpType operation, long durationTicks, DeathBehavior death) {
        // Level game time is the same clock that reconcile and hasExpiredGrants pass to isExpired,
        // so the grant's start is measured on the scale its expiry is checked against.
        long now = entity.level().getGameTime();
        return DirectGrantService.addGrant(entity,
                DirectAttributeGrant.timed(sourceId, attributeId, amount, operation, now, durationTicks, death));
    }

    @Override
    public boolean removeSource(LivingEntity entity, ResourceLocation sourceId) {
        // Returns false when the entity holds no grant from this source.
        return DirectGrantService.removeGrant(entity, sourceId);
    }

    @Override
    public int removeAll(LivingEntity entity) {
        // The count is the list size before clearing, so zero means nothing was held.
        return DirectGrantService.removeAll(entity);
    }

    @Override
    public List<DirectAttributeGrant> getGrants(LivingEntity entity) {
        return DirectGrantService.getGrants(entity);
    }
}
