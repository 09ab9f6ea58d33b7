/*
 * Adds a fixed list of custom attributes to each living entity type offered by
 * EntityAttributeModificationEvent, so every such entity carries an instance of each one to read
 * and modify. SABootstrap.init registers onModifyAttributes on the mod bus. The handler checks
 * every type-attribute pair and adds only those the type lacks.
 */
package dev.lorlazo.sympatheticattributes.common.attribute;

import dev.lorlazo.sympatheticattributes.common.registry.SAAttributes;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;

/**
 * Grants the universal attributes to every living entity type via
 * NeoForge's {@link EntityAttributeModificationEvent}.
 */
public final class SAEntityAttributes {

    /** Added to every living entity type that does not already have them. */
    private static final List<Holder<Attribute>> UNIVERSAL = List.of(
            SAAttributes.DRAW_SPEED,
            SAAttributes.ARROW_DAMAGE,
            SAAttributes.ARROW_VELOCITY,
            SAAttributes.MAGIC_PROJECTILE_DAMAGE,
            SAAttributes.MAGIC_PROJECTILE_PROTECTION,
            SAAttributes.CRITICAL_CHANCE,
            SAAttributes.CRITICAL_DAMAGE,
            SAAttributes.COLD_DAMAGE,
            SAAttributes.FIRE_DAMAGE,
            SAAttributes.LIFE_STEAL,
            SAAttributes.MAX_HEALTH_DAMAGE,
            SAAttributes.OVERHEAL,
            SAAttributes.HEALING_RECEIVED,
            SAAttributes.HEALTH_REGENERATION,
            SAAttributes.EXPERIENCE_GAINED,
            SAAttributes.HUNGER_EFFICIENCY,
            SAAttributes.ARMOR_PIERCE,
            SAAttributes.ARMOR_SHRED,
            SAAttributes.PROTECTION_PIERCE,
            SAAttributes.PROJECTILE_PROTECTION_PIERCE,
            SAAttributes.MAX_MANA,
            SAAttributes.MANA_REGENERATION,
            SAAttributes.MANA_REGENERATION_BONUS,
            SAAttributes.MANA_DAMAGE,
            SAAttributes.ATTACK_DAMAGE_PERCENT,
            SAAttributes.ATTACK_SPEED_PERCENT,
            SAAttributes.ARMOR_PERCENT,
            SAAttributes.ARMOR_TOUGHNESS_PERCENT,
            SAAttributes.EXECUTION_LIMIT,
            SAAttributes.THICKNESS,
            SAAttributes.LENGTH,
            SAAttributes.JUMP_HEIGHT,
            SAAttributes.CURSE_PROFICIENCY,
            SAAttributes.CURSE_PROTECTION,
            SAAttributes.REACH);

    /**
     * Static-only holder; never instantiated.
     */
    private SAEntityAttributes() {}

    /**
     * Visits each event type with every UNIVERSAL entry, so the work is one has check per
     * attribute per type; list order only sets the order of additions.
     */
    public static void onModifyAttributes(EntityAttributeModificationEvent event) {
        for (EntityType<? extends LivingEntity> type : event.getTypes()) {
            for (Holder<Attribute> attribute : UNIVERSAL) {
                // A living entity type that already carries the attribute is left alone.
                if (!event.has(type, attribute)) {
                    // Skipping attributes a type already has keeps whatever default that type, or
                    // another mod, set for it instead of replacing it.
                    event.add(type, attribute);
                }
            }
        }
    }
}
