package dev.lorlazo.sympatheticattributes.common.source;

import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.api.attribute.LogicalAttributeDefinition;
import dev.lorlazo.sympatheticattributes.api.source.AttributeGrantList;
import dev.lorlazo.sympatheticattributes.api.source.DirectAttributeGrant;
import dev.lorlazo.sympatheticattributes.common.attribute.PercentStageApplier;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttachments;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Applies and removes direct attribute grants and keeps the source attachment
 * in step with the entity's {@code transient} modifiers.
 *
 * <p>One grant per source. Adding again for the same source <b>upserts</b>:
 * the previous modifier is removed and the new one installed. Multiple
 * independent sources may each grant the same attribute and their modifiers
 * stack.
 */
public final class DirectGrantService {
    private DirectGrantService() {
    }

    /** Modifier id for a source. One per source, so distinct sources never collide. */
    public static ResourceLocation modifierId(ResourceLocation sourceId) {
        // Both namespace and path go into the id, so sources sharing a path stay apart. A source
        // "example:boost" gets the path "direct/example/boost".
        return SympatheticAttributes.id("direct/" + sourceId.getNamespace() + "/" + sourceId.getPath());
    }

    private static AttributeGrantList list(LivingEntity entity) {
        return entity.getData(SAAttachments.DIRECT_GRANTS);
    }

    private static void setList(LivingEntity entity, AttributeGrantList value) {
        entity.setData(SAAttachments.DIRECT_GRANTS, value);
    }

    private static LogicalAttributeDefinition resolve(ResourceLocation attributeId) {
        // Until the API is ready every id counts as unresolved. addGrant then refuses, and apply
        // and remove do nothing.
        if (!SympatheticAttributesApi.isReady()) return null;
        return SympatheticAttributesApi.attributes().resolve(attributeId).orElse(null);
    }

    /**
     * Install (or upsert) a grant. Returns false if the attribute doesn't
     * resolve or the source cap is hit and isn't an existing source — a
     * cap-hit adds nothing rather than half-applying.
     */
    public static boolean addGrant(LivingEntity entity, DirectAttributeGrant grant) {
        LogicalAttributeDefinition def = resolve(grant.attributeId());
        if (def == null) {
            SympatheticAttributes.LOGGER.warn("Ignoring grant for unknown attribute id: {}", grant.attributeId());
            return false;
        }
        AttributeGrantList current = list(entity);
        if (!current.canAccept(grant.sourceId())) {
            SympatheticAttributes.LOGGER.warn(
                    "Ignoring grant source {} on entity {}: direct-grant cap ({}) reached",
                    grant.sourceId(), entity.getUUID(), AttributeGrantList.MAX_GRANTS);
            return false;
        }
        AttributeGrantList updated = current.withUpserted(grant);
        // If the upsert did not keep the source, the entity is left untouched: no modifier
        // removed, no list written.
        if (!updated.containsSource(grant.sourceId())) {
            return false;
        }
        // Order matters. The old modifier must go before setList, because removeModifierForSource
        // finds the old grant's attribute by reading the stored list. After setList it would find
        // the new grant, and an old modifier on a different attribute would stay behind.
        removeModifierForSource(entity, grant.sourceId());
        setList(entity, updated);
        applyModifier(entity, grant, def);
        // Runs after the modifier change so it sees the updated modifier set.
        PercentStageApplier.apply(entity);
        return true;
    }

    /** Remove the grant for a source. Returns true if there was one. */
    public static boolean removeGrant(LivingEntity entity, ResourceLocation sourceId) {
        AttributeGrantList current = list(entity);
        DirectAttributeGrant found = null;
        for (DirectAttributeGrant g : current.grants()) {
            if (g.sourceId().equals(sourceId)) {
                found = g;
                break;
            }
        }
        if (found == null) return false;
        // The stored grant's attribute is used to find the modifier, before the list entry is
        // dropped.
        removeModifier(entity, found);
        setList(entity, current.withoutSource(sourceId));
        PercentStageApplier.apply(entity);
        return true;
    }

    /** Remove ALL grants. Returns how many were removed. */
    public static int removeAll(LivingEntity entity) {
        AttributeGrantList current = list(entity);
        // Counted before clearing. An empty list returns 0 but still writes EMPTY and runs the
        // percent stage.
        int n = current.size();
        for (DirectAttributeGrant g : current.grants()) {
            removeModifier(entity, g);
        }
        setList(entity, AttributeGrantList.EMPTY);
        PercentStageApplier.apply(entity);
        return n;
    }

    /**
     * Make the modifier set match the persisted list: drop expired timed grants,
     * and (re)apply every remaining grant. Idempotent — re-adding by the same id
     * replaces. If grants expired it rewrites the attachment without them. Then
     * runs the percent stage applier.
     */
    public static void reconcile(LivingEntity entity) {
        // Entities that never had grants are skipped before getData is called.
        if (!entity.hasData(SAAttachments.DIRECT_GRANTS)) return;
        long now = entity.level().getGameTime();
        AttributeGrantList current = list(entity);
        List<DirectAttributeGrant> alive = new ArrayList<>(current.size());
        boolean changed = false;
        for (DirectAttributeGrant g : current.grants()) {
            if (g.isExpired(now)) {
                removeModifier(entity, g);
                changed = true;
            } else {
                // An id that no longer resolves stays in the list but installs nothing.
                // Re-applying uses the per-source modifier id, so it replaces rather than stacks.
                applyModifier(entity, g, resolve(g.attributeId()));
                alive.add(g);
            }
        }
        // The attachment is rewritten only when something expired; an unchanged list is left as
        // stored.
        if (changed) {
            setList(entity, new AttributeGrantList(alive));
        }
        PercentStageApplier.apply(entity);
    }

    /** Snapshot of the entity's grants. */
    public static List<DirectAttributeGrant> getGrants(LivingEntity entity) {
        if (!entity.hasData(SAAttachments.DIRECT_GRANTS)) return List.of();
        return list(entity).grants();
    }

    public static boolean hasTimedGrants(LivingEntity entity) {
        if (!entity.hasData(SAAttachments.DIRECT_GRANTS)) return false;
        for (DirectAttributeGrant g : list(entity).grants()) {
            if (g.isTimed()) return true;
        }
        return false;
    }

    /** True if any grant has run out at {@code now}. Cheap precheck for the periodic expiry sweep. */
    public static boolean hasExpiredGrants(LivingEntity entity, long now) {
        if (!entity.hasData(SAAttachments.DIRECT_GRANTS)) return false;
        for (DirectAttributeGrant g : list(entity).grants()) {
            if (g.isExpired(now)) return true;
        }
        return false;
    }

    /** (Re)install one grant's transient modifier. {@code def} may be null (unresolved id) — then nothing is applied. */
    private static void applyModifier(LivingEntity entity, DirectAttributeGrant grant, LogicalAttributeDefinition def) {
        if (def == null) return;
        AttributeInstance inst = entity.getAttribute(def.backing());
        if (inst == null) return;
        // Clamped only for the installed modifier; the stored grant keeps its original amount.
        double amount = def.clampSafe(grant.amount());
        AttributeModifier modifier = new AttributeModifier(
                modifierId(grant.sourceId()), amount, grant.operation().vanilla());
        inst.addOrUpdateTransientModifier(modifier);
    }

    private static void removeModifier(LivingEntity entity, DirectAttributeGrant grant) {
        LogicalAttributeDefinition def = resolve(grant.attributeId());
        // Nothing is removed when the attribute id does not resolve.
        if (def == null) return;
        AttributeInstance inst = entity.getAttribute(def.backing());
        if (inst != null) {
            inst.removeModifier(modifierId(grant.sourceId()));
        }
    }

    /**
     * Remove the modifier for an existing grant before it is upserted, so an
     * upsert replaces the value rather than leaving the old modifier behind.
     * Reads the current grant for the source (if any) to find its attribute.
     */
    private static void removeModifierForSource(LivingEntity entity, ResourceLocation sourceId) {
        // Stops at the first match, since the list holds one grant per source.
        for (DirectAttributeGrant g : list(entity).grants()) {
            if (g.sourceId().equals(sourceId)) {
                removeModifier(entity, g);
                return;
            }
        }
    }
}
