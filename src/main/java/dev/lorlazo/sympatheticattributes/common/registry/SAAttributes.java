/*
 * Declares every entity attribute through one helper, ranged, which registers a syncable
 * RangedAttribute with a base value, a minimum and a maximum. RangedAttribute clamps the final
 * computed value into that range, so stacked modifiers cannot exceed it. For example, modifiers
 * adding 150 to draw_speed yield 100. Most percentage-style attributes default to 0 within
 * -100..100, and a few use wider or fractional bounds. Nothing exists until init hooks the
 * register to the mod bus.
 */
package dev.lorlazo.sympatheticattributes.common.registry;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * All entity attributes and their default/min/max ranges.
 */
public final class SAAttributes {

    /**
     * Holds suppliers only; each attribute is constructed when the register fires on the mod bus.
     */
    public static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(Registries.ATTRIBUTE, "sympathetic_attributes");

    public static final Holder<Attribute> DRAW_SPEED = ranged("draw_speed", 0, -100, 100);
    public static final Holder<Attribute> ARROW_DAMAGE = ranged("arrow_damage", 0, -100, 100);
    public static final Holder<Attribute> ARROW_VELOCITY = ranged("arrow_velocity", 0, -100, 100);
    public static final Holder<Attribute> MAGIC_PROJECTILE_DAMAGE = ranged("magic_projectile_damage", 0, -100, 100);
    public static final Holder<Attribute> MAGIC_PROJECTILE_PROTECTION =
            ranged("magic_projectile_protection", 0, -100, 100);

    public static final Holder<Attribute> CRITICAL_CHANCE = ranged("critical_chance", 0, -100, 100);
    public static final Holder<Attribute> CRITICAL_DAMAGE = ranged("critical_damage", 0, -100, 100);
    public static final Holder<Attribute> COLD_DAMAGE = ranged("cold_damage", 0, -100, 100);
    public static final Holder<Attribute> FIRE_DAMAGE = ranged("fire_damage", 0, -100, 100);

    public static final Holder<Attribute> LIFE_STEAL = ranged("life_steal", 0, -100, 100);
    public static final Holder<Attribute> MAX_HEALTH_DAMAGE = ranged("max_health_damage", 0, -100, 100);
    public static final Holder<Attribute> OVERHEAL = ranged("overheal", 0, -100, 100);
    public static final Holder<Attribute> HEALING_RECEIVED = ranged("healing_received", 0, -100, 100);
    /**
     * Uses a tenfold wider range than the percentage attributes, ±1000.
     */
    public static final Holder<Attribute> HEALTH_REGENERATION = ranged("health_regeneration", 0, -1000, 1000);

    public static final Holder<Attribute> EXPERIENCE_GAINED = ranged("experience_gained", 0, -100, 100);
    public static final Holder<Attribute> HUNGER_EFFICIENCY = ranged("hunger_efficiency", 0, -100, 100);
    public static final Holder<Attribute> ARMOR_PIERCE = ranged("armor_pierce", 0, -100, 100);
    public static final Holder<Attribute> ARMOR_SHRED = ranged("armor_shred", 0, -100, 100);

    public static final Holder<Attribute> PROTECTION_PIERCE = ranged("protection_pierce", 0, -100, 100);
    public static final Holder<Attribute> PROJECTILE_PROTECTION_PIERCE =
            ranged("projectile_protection_pierce", 0, -100, 100);

    /**
     * The base of 100 is also what SAAttachments.defaultMana returns, so a new entity without
     * modifiers starts with 100 mana. The bounds keep the value between 0 and one million.
     */
    public static final Holder<Attribute> MAX_MANA = ranged("max_mana", 100, 0, 1_000_000);
    /**
     * Allows ±100000 so large flat regeneration amounts are not cut off at 100.
     */
    public static final Holder<Attribute> MANA_REGENERATION = ranged("mana_regeneration", 0, -100_000, 100_000);
    public static final Holder<Attribute> MANA_REGENERATION_BONUS = ranged("mana_regeneration_bonus", 0, -100, 100);
    public static final Holder<Attribute> MANA_DAMAGE = ranged("mana_damage", 0, -100, 100);

    /**
     * The registry name is attack_damage_bonus, not the field name. Data files, commands and
     * translation keys must use attack_damage_bonus.
     */
    public static final Holder<Attribute> ATTACK_DAMAGE_PERCENT = ranged("attack_damage_bonus", 0, -100, 100);
    public static final Holder<Attribute> ATTACK_SPEED_PERCENT = ranged("attack_speed_percent", 0, -100, 100);
    public static final Holder<Attribute> ARMOR_PERCENT = ranged("armor_percent", 0, -100, 100);
    public static final Holder<Attribute> ARMOR_TOUGHNESS_PERCENT = ranged("armor_toughness_percent", 0, -100, 100);

    /**
     * The value is clamped to 0..0.5, so no modifier stack can push it above 0.5.
     */
    public static final Holder<Attribute> EXECUTION_LIMIT = ranged("execution_limit", 0, 0, 0.5);

    /**
     * With base 0 and a floor of -0.75, negative modifiers stop at -0.75 however many are applied.
     * LENGTH uses the same bounds.
     */
    public static final Holder<Attribute> THICKNESS = ranged("thickness", 0, -0.75, 3);
    public static final Holder<Attribute> LENGTH = ranged("length", 0, -0.75, 3);
    /**
     * The floor is -0.9, not -1, so the total can never go as low as -1.
     */
    public static final Holder<Attribute> JUMP_HEIGHT = ranged("jump_height", 0, -0.9, 100);

    public static final Holder<Attribute> CURSE_PROFICIENCY = ranged("curse_proficiency", 0, -100, 100);
    public static final Holder<Attribute> CURSE_PROTECTION = ranged("curse_protection", 0, -100, 100);

    /**
     * The floor is -0.95, so the total can never go as low as -0.95 or below.
     */
    public static final Holder<Attribute> REACH = ranged("reach", 0, -0.95, 100);

    // Registers a syncable ranged attribute: description key, default, min, max.
    private static Holder<Attribute> ranged(String name, double base, double min, double max) {
        // Every attribute gets its translation key from this prefix plus its registry name. For
        // example, reach becomes attribute.name.sympathetic_attributes.reach.
        String descriptionId = "attribute.name.sympathetic_attributes." + name;
        // The supplier defers construction to registration time. setSyncable(true) sends the
        // entity's values for the attribute to clients.
        return ATTRIBUTES.register(
                name,
                () -> new RangedAttribute(descriptionId, base, min, max).setSyncable(true));
    }

    private SAAttributes() {}

    /**
     * Must be called with the mod event bus so the holders resolve once registration runs.
     */
    public static void init(IEventBus modBus) {
        ATTRIBUTES.register(modBus);
    }
}
