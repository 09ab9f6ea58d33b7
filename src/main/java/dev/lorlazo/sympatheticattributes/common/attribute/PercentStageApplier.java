package dev.lorlazo.sympatheticattributes.common.attribute;

import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttributes;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Stage two of the percentage system: each entity's four
 * <code>*_percent</code> store totals become <code>ADD_MULTIPLIED_TOTAL</code>
 * transient modifiers on the corresponding Minecraft base attribute, so
 * they multiply the attribute's other modifiers.
 */
public final class PercentStageApplier {

    /**
     * Each channel has a fixed modifier id, so reapplying replaces the modifier instead of
     * stacking it.
     */
    private record Channel(Holder<Attribute> store, Holder<Attribute> target, ResourceLocation modifier) {}

    private static final List<Channel> CHANNELS = List.of(
            channel(SAAttributes.ATTACK_DAMAGE_PERCENT, Attributes.ATTACK_DAMAGE, "attack_damage"),
            channel(SAAttributes.ATTACK_SPEED_PERCENT, Attributes.ATTACK_SPEED, "attack_speed"),
            channel(SAAttributes.ARMOR_PERCENT, Attributes.ARMOR, "armor"),
            channel(SAAttributes.ARMOR_TOUGHNESS_PERCENT, Attributes.ARMOR_TOUGHNESS, "armor_toughness"));

    /**
     * Totals within 1e-9 of zero count as none, so rounding residue leaves no near-zero modifier.
     */
    private static final double EPSILON = 1e-9;

    private PercentStageApplier() {}

    private static Channel channel(Holder<Attribute> store, Holder<Attribute> target, String name) {
        return new Channel(store, target, SympatheticAttributes.id("percent_stage/" + name));
    }

    /**
     * True for sympathetic-namespace modifiers belonging to this stage
     * (<code>percent_stage/*</code>).
     */
    public static boolean isPercentStageModifier(ResourceLocation id) {
        // Must agree with the ids that channel() builds.
        if (!"sympathetic_attributes".equals(id.getNamespace())) {
            return false;
        }
        return id.getPath().startsWith("percent_stage/");
    }

    /** Resync one entity's percentage multipliers from its store totals (server side only). */
    public static void apply(LivingEntity entity) {
        // Client-side entities are never modified here.
        if (entity.level().isClientSide()) {
            return;
        }
        for (Channel ch : CHANNELS) {
            applyChannel(entity, ch);
        }
    }

    private static void applyChannel(LivingEntity entity, Channel ch) {
        AttributeInstance targetInst = entity.getAttribute(ch.target());
        // An entity lacking the target attribute is skipped. A missing store counts as zero.
        if (targetInst == null) {
            return;
        }
        AttributeInstance storeInst = entity.getAttribute(ch.store());
        // Non-finite totals are treated as zero.
        double percent = storeInst == null ? 0.0 : storeInst.getValue();
        if (!Double.isFinite(percent)) {
            percent = 0.0;
        }
        // Remove first, then only re-add if the multiplier is actually non-zero.
        AttributeModifier existing = targetInst.getModifier(ch.modifier());
        // Removing first means a total that drops to zero also clears the old modifier.
        if (existing != null) {
            targetInst.removeModifier(ch.modifier());
        }
        if (Math.abs(percent) < EPSILON) {
            return;
        }
        // The raw store total is the amount, so 0.25 multiplies the target's total by 1.25.
        targetInst.addOrUpdateTransientModifier(new AttributeModifier(ch.modifier(), percent,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }
}
