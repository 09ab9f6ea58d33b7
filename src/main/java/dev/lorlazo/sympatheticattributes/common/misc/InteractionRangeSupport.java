package dev.lorlazo.sympatheticattributes.common.misc;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Writes a bonus onto {@code minecraft:block_interaction_range} + {@code minecraft:entity_interaction_range}, the two
 * attributes vanilla reads for interaction reach. {@link SAReachEvents} (reach) and {@link SASizeEvents} (size) both
 * call this helper to reflect an attribute bonus into the vanilla reach path.
 *
 * <p>Applies one transient {@code ADD_MULTIPLIED_BASE} {@link AttributeModifier} per attribute; entities that lack an
 * interaction-range attribute are skipped.
 *
 * <p>When {@code bonus == 0.0}, any previously applied modifier is removed, so toggling the bonus back to neutral fully
 * tears down the modifier — no orphan modifiers accumulate.
 */
public final class InteractionRangeSupport {

    private InteractionRangeSupport() {
    }

    /**
     * Applies a single multiplicative bonus to both vanilla interaction-range attributes under {@code modifierId}.
     * Pass {@code 0.0} to clear the modifier entirely.
     */
    public static void applyToBothRanges(LivingEntity entity, ResourceLocation modifierId, double bonus) {
        // Both attributes use the same id. Each bonus source needs its own id, or the sources
        // overwrite one another; reach and size use separate ids and therefore stack.
        apply(entity, Attributes.BLOCK_INTERACTION_RANGE, modifierId, bonus);
        apply(entity, Attributes.ENTITY_INTERACTION_RANGE, modifierId, bonus);
    }

    private static void apply(LivingEntity entity, Holder<Attribute> rangeAttribute, ResourceLocation modifierId,
            double bonus) {
        AttributeInstance inst = entity.getAttribute(rangeAttribute);
        if (inst == null) {
            return;
        }
        AttributeModifier existing = inst.getModifier(modifierId);
        // Exact zero only; any tiny non-zero bonus still installs a modifier.
        if (bonus == 0.0) {
            // Explicit removal path so a neutral bonus leaves no modifier behind.
            if (existing != null) inst.removeModifier(modifierId);
            return;
        }
        // Touches the instance only when the amount changes, so callers running every tick do not
        // rebuild the modifier each time.
        if (existing == null || existing.amount() != bonus) {
            // ADD_MULTIPLIED_BASE: 0.5 adds 50% of the base range; -1 cancels the base.
            inst.addOrUpdateTransientModifier(new AttributeModifier(modifierId, bonus, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
    }
}
