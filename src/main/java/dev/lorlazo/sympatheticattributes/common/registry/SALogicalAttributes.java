/*
 * Builds the mod's fixed set of built-in logical attribute definitions and loads them into a
 * LogicalAttributeRegistryImpl in one pass. bootstrap registers each definition and adds any
 * alternative ids with alias after the definition they point to, then freezes the registry. The
 * private helpers all share one builder chain and differ only in backing source, unit, recommended
 * op, default and safe range. Every id is built in the "sympathetic_attributes" namespace through
 * id.
 */
package dev.lorlazo.sympatheticattributes.common.registry;

import dev.lorlazo.sympatheticattributes.api.attribute.LogicalAttributeCategory;
import dev.lorlazo.sympatheticattributes.api.attribute.LogicalAttributeDefinition;
import dev.lorlazo.sympatheticattributes.api.attribute.ModifierOpType;
import dev.lorlazo.sympatheticattributes.api.attribute.UnitType;
import dev.lorlazo.sympatheticattributes.common.attribute.LogicalAttributeRegistryImpl;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.common.NeoForgeMod;

/**
 * The built-in logical attribute definitions.
 *
 * <p>Most are backed by the mod's own attributes ({@link #custom}); baseline stats that already
 * have a vanilla/NeoForge attribute use {@link #vanillaPercent}/{@link #vanillaFlat}/{@link #neoforgePercent}.
 */
public final class SALogicalAttributes {

    /**
     * Private constructor, so the class is never instantiated and only its static members are
     * used.
     */
    private SALogicalAttributes() {
    }

    /**
     * Every definition and alias id goes through here. fromNamespaceAndPath rejects paths that are
     * not valid resource paths (lowercase letters, digits and a few punctuation marks), so each
     * path string passed in must follow that form or bootstrap throws.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("sympathetic_attributes", path);
    }

    /** Registers all built-in definitions and freezes the registry. */
    public static void bootstrap(LogicalAttributeRegistryImpl reg) {
        // ===== RANGED =====
        reg.register(percentBonus("draw_speed", LogicalAttributeCategory.RANGED,
                SAAttributes.DRAW_SPEED, -0.95, 100));
        // Speed-like percent entries (draw_speed, arrow_velocity, attack_speed_percent,
        // swim_speed, movement_speed_bonus, reach) stop their safe range at -0.95. Damage-like
        // ones such as this one go down to -1.0.
        reg.register(percentBonus("arrow_damage", LogicalAttributeCategory.RANGED,
                SAAttributes.ARROW_DAMAGE, -1.0, 100));
        reg.register(percentBonus("arrow_velocity", LogicalAttributeCategory.RANGED,
                SAAttributes.ARROW_VELOCITY, -0.95, 100));
        reg.register(percentBonus("magic_projectile_damage", LogicalAttributeCategory.RANGED,
                SAAttributes.MAGIC_PROJECTILE_DAMAGE, -1.0, 100));
        // protection takes no range arguments because it always applies [-100, 1].
        reg.register(protection("magic_projectile_protection", LogicalAttributeCategory.RANGED,
                SAAttributes.MAGIC_PROJECTILE_PROTECTION));

        // ===== CRITICAL =====
        reg.register(custom("critical_chance", UnitType.PROBABILITY, LogicalAttributeCategory.CRITICAL,
                SAAttributes.CRITICAL_CHANCE, ModifierOpType.ADD_VALUE, 0.0, -100.0, 100.0));
        // Uses the same percent-bonus shape as the damage entries, while critical_chance above
        // uses custom with a PROBABILITY unit and a range of ±100.
        reg.register(percentBonus("critical_damage", LogicalAttributeCategory.CRITICAL,
                SAAttributes.CRITICAL_DAMAGE, -1.0, 100));

        // ===== ELEMENTAL =====
        reg.register(percentBonus("cold_damage", LogicalAttributeCategory.ELEMENTAL,
                SAAttributes.COLD_DAMAGE, -1.0, 100));
        reg.register(percentBonus("fire_damage", LogicalAttributeCategory.ELEMENTAL,
                SAAttributes.FIRE_DAMAGE, -1.0, 100));

        // ===== SUSTAIN =====
        reg.register(percentBonus("life_steal", LogicalAttributeCategory.SUSTAIN,
                SAAttributes.LIFE_STEAL, -100.0, 100));
        // Kept in a local variable so the alias calls below can reuse its id instead of rebuilding
        // it from the path string.
        LogicalAttributeDefinition maxHpDamage = custom("max_health_damage", UnitType.RATIO,
                LogicalAttributeCategory.SUSTAIN, SAAttributes.MAX_HEALTH_DAMAGE,
                ModifierOpType.ADD_VALUE, 0.0, -100.0, 100.0);
        reg.register(maxHpDamage);
        // Both aliases come after the register call, so they name an id that is already in the
        // registry.
        reg.alias(id("damage_based_on_hp"), maxHpDamage.id());      // alternative names
        reg.alias(id("damage_based_on_max_hp"), maxHpDamage.id());
        // RATIO entries built with custom share default 0 and range [-100, 100]; only the backing
        // attribute and category differ.
        reg.register(custom("overheal", UnitType.RATIO, LogicalAttributeCategory.SUSTAIN,
                SAAttributes.OVERHEAL, ModifierOpType.ADD_VALUE, 0.0, -100.0, 100.0));
        reg.register(percentBonus("healing_received", LogicalAttributeCategory.SUSTAIN,
                SAAttributes.HEALING_RECEIVED, -1.0, 100));
        // Flat per-second regeneration gets a wider range of ±1000 than the ratio entries.
        reg.register(custom("health_regeneration", UnitType.FLAT_PER_SECOND, LogicalAttributeCategory.SUSTAIN,
                SAAttributes.HEALTH_REGENERATION, ModifierOpType.ADD_VALUE, 0.0, -1000.0, 1000.0));

        // ===== UTILITY =====
        reg.register(percentBonus("experience_gained", LogicalAttributeCategory.UTILITY,
                SAAttributes.EXPERIENCE_GAINED, -1.0, 100));
        // Placed in UTILITY even though it uses the same RATIO shape as the sustain entries.
        reg.register(custom("hunger_efficiency", UnitType.RATIO, LogicalAttributeCategory.UTILITY,
                SAAttributes.HUNGER_EFFICIENCY, ModifierOpType.ADD_VALUE, 0.0, -100.0, 100.0));
        // Backed by the vanilla block-break-speed attribute through a supplier, with
        // ADD_MULTIPLIED_BASE recommended. In vanilla, a modifier of that kind adds value × base,
        // so 0.5 on a base of 1.0 gives 1.5, and the -1.0 lower bound gives 1.0 - 1.0 = 0.
        reg.register(vanillaPercent("mining_speed", LogicalAttributeCategory.UTILITY,
                () -> Attributes.BLOCK_BREAK_SPEED,
                ModifierOpType.ADD_MULTIPLIED_BASE, -1.0, 100));
        // vanillaFlat always recommends ADD_VALUE, so the unit and the range are the only
        // per-entry choices. Here attack speed gets ±100 points.
        reg.register(vanillaFlat("attack_speed_bonus", LogicalAttributeCategory.UTILITY,
                () -> Attributes.ATTACK_SPEED, UnitType.FLAT_POINTS, -100, 100));
        // A flat vanilla entry filed under SUSTAIN rather than UTILITY. Its range of ±1023 is
        // symmetric around the default 0.
        reg.register(vanillaFlat("max_health_flat", LogicalAttributeCategory.SUSTAIN,
                () -> Attributes.MAX_HEALTH, UnitType.FLAT_POINTS, -1023, 1023));
        // Armor (±30) and toughness (±20) get narrower flat ranges than health or luck.
        reg.register(vanillaFlat("armor_flat", LogicalAttributeCategory.UTILITY,
                () -> Attributes.ARMOR, UnitType.FLAT_POINTS, -30, 30));
        reg.register(vanillaFlat("armor_toughness_flat", LogicalAttributeCategory.UTILITY,
                () -> Attributes.ARMOR_TOUGHNESS, UnitType.FLAT_POINTS, -20, 20));
        reg.register(vanillaFlat("luck_flat", LogicalAttributeCategory.UTILITY,
                () -> Attributes.LUCK, UnitType.FLAT_POINTS, -1024, 1024));

        // ===== UTILITY (continued) =====
        reg.register(percentBonus("attack_damage_bonus", LogicalAttributeCategory.UTILITY,
                SAAttributes.ATTACK_DAMAGE_PERCENT, -1.0, 100));
        // This percent entry coexists with the flat vanilla attack_speed_bonus above. The two ids
        // are separate definitions with different backings.
        reg.register(percentBonus("attack_speed_percent", LogicalAttributeCategory.UTILITY,
                SAAttributes.ATTACK_SPEED_PERCENT, -0.95, 100));
        reg.register(percentBonus("armor_percent", LogicalAttributeCategory.UTILITY,
                SAAttributes.ARMOR_PERCENT, -1.0, 100));
        reg.register(percentBonus("armor_toughness_percent", LogicalAttributeCategory.UTILITY,
                SAAttributes.ARMOR_TOUGHNESS_PERCENT, -1.0, 100));

        // ===== MOVEMENT =====
        reg.register(vanillaFlat("fall_resistance", LogicalAttributeCategory.MOVEMENT,
                () -> Attributes.SAFE_FALL_DISTANCE, UnitType.FLAT_BLOCKS, -100, 1000));
        // The only entry backed by a NeoForge platform attribute, so it goes through
        // neoforgeBacking instead of vanillaBacking.
        reg.register(neoforgePercent("swim_speed", LogicalAttributeCategory.MOVEMENT,
                () -> NeoForgeMod.SWIM_SPEED, ModifierOpType.ADD_MULTIPLIED_BASE, -0.95, 100));
        reg.register(vanillaPercent("movement_speed_bonus", LogicalAttributeCategory.MOVEMENT,
                () -> Attributes.MOVEMENT_SPEED,
                ModifierOpType.ADD_MULTIPLIED_BASE, -0.95, 100));
        // Measured in blocks, like fall_resistance, but kept to a symmetric ±10.
        reg.register(vanillaFlat("step_height", LogicalAttributeCategory.MOVEMENT,
                () -> Attributes.STEP_HEIGHT, UnitType.FLAT_BLOCKS, -10, 10));
        // Built with custom rather than percentBonus, although the unit is PERCENT_BONUS, and its
        // lower bound is -0.9.
        reg.register(custom("jump_height", UnitType.PERCENT_BONUS, LogicalAttributeCategory.MOVEMENT,
                SAAttributes.JUMP_HEIGHT, ModifierOpType.ADD_VALUE, 0.0, -0.9, 100.0));

        // ===== PENETRATION =====
        reg.register(custom("armor_pierce", UnitType.RATIO, LogicalAttributeCategory.PENETRATION,
                SAAttributes.ARMOR_PIERCE, ModifierOpType.ADD_VALUE, 0.0, -100.0, 100.0));
        reg.register(custom("armor_shred", UnitType.RATIO, LogicalAttributeCategory.PENETRATION,
                SAAttributes.ARMOR_SHRED, ModifierOpType.ADD_VALUE, 0.0, -100.0, 100.0));
        reg.register(custom("protection_pierce", UnitType.RATIO, LogicalAttributeCategory.PENETRATION,
                SAAttributes.PROTECTION_PIERCE, ModifierOpType.ADD_VALUE, 0.0, -100.0, 100.0));
        // Stored in a local so the two alias lines below can reuse its id.
        LogicalAttributeDefinition projPierce = custom("projectile_protection_pierce",
                UnitType.RATIO, LogicalAttributeCategory.PENETRATION,
                SAAttributes.PROJECTILE_PROTECTION_PIERCE,
                ModifierOpType.ADD_VALUE, 0.0, -100.0, 100.0);
        reg.register(projPierce);
        reg.alias(id("projectile_pierce"), projPierce.id());         // shorter and misspelled names
        reg.alias(id("porjectile_pierce"), projPierce.id());

        // ===== MANA =====
        reg.register(custom("max_mana", UnitType.FLAT_POINTS, LogicalAttributeCategory.MANA,
                SAAttributes.MAX_MANA, ModifierOpType.ADD_VALUE, 100.0, 0.0, 1_000_000.0));
        // Unlike max_mana, whose default is 100 and whose range starts at 0, this flat
        // regeneration entry can go negative, down to -100000.
        reg.register(custom("mana_regeneration", UnitType.FLAT_PER_SECOND, LogicalAttributeCategory.MANA,
                SAAttributes.MANA_REGENERATION, ModifierOpType.ADD_VALUE, 0.0, -100000.0, 100000.0));
        // This percent bonus is a separate definition from the flat mana_regeneration above, each
        // with its own backing attribute.
        reg.register(percentBonus("mana_regeneration_bonus", LogicalAttributeCategory.MANA,
                SAAttributes.MANA_REGENERATION_BONUS, -1.0, 100));
        reg.register(percentBonus("mana_damage", LogicalAttributeCategory.MANA,
                SAAttributes.MANA_DAMAGE, -1.0, 100));

        // ===== EXECUTION =====
        // execution_limit: default 0, safe range [0, 0.5].
        reg.register(custom("execution_limit", UnitType.RATIO, LogicalAttributeCategory.EXECUTION,
                SAAttributes.EXECUTION_LIMIT, ModifierOpType.ADD_VALUE, 0.0, 0.0, 0.5));

        // ===== BODY =====
        reg.register(custom("thickness", UnitType.PERCENT_BONUS, LogicalAttributeCategory.BODY,
                SAAttributes.THICKNESS, ModifierOpType.ADD_VALUE, 0.0, -0.75, 3.0));
        // Same shape as thickness (default 0, range [-0.75, 3.0]), but kept in a local for the
        // aliases that follow.
        LogicalAttributeDefinition length = custom("length", UnitType.PERCENT_BONUS,
                LogicalAttributeCategory.BODY, SAAttributes.LENGTH,
                ModifierOpType.ADD_VALUE, 0.0, -0.75, 3.0);
        reg.register(length);
        // Two alternative ids both resolve to length's id.
        reg.alias(id("lenght"), length.id());
        reg.alias(id("body_height"), length.id());

        // ===== CURSE =====
        LogicalAttributeDefinition curseProf = percentBonus("curse_proficiency",
                LogicalAttributeCategory.CURSE, SAAttributes.CURSE_PROFICIENCY, -1.0, 100);
        // Registered before its alias, following the same order as the other aliased entries.
        reg.register(curseProf);
        reg.alias(id("curse_profession"), curseProf.id());
        reg.register(protection("curse_protection", LogicalAttributeCategory.CURSE,
                SAAttributes.CURSE_PROTECTION));

        // ===== REACH =====
        reg.register(percentBonus("reach", LogicalAttributeCategory.UTILITY,
                SAAttributes.REACH, -0.95, 100));

        // Runs after every register and alias call, so any new built-in definition must be added
        // above this line.
        reg.freeze();
    }

    // ===== builder helpers =====

    /** Percent-bonus CUSTOM: default 0, op ADD_VALUE. */
    private static LogicalAttributeDefinition percentBonus(String path,
                                                           LogicalAttributeCategory cat, Holder<Attribute> backing,
                                                           double min, double max) {
        // The Holder is already resolved by the caller and is wrapped in a supplier that returns
        // that same holder every time. The custom helper does the same.
        return LogicalAttributeDefinition.builder(id(path), UnitType.PERCENT_BONUS)
                .category(cat)
                .customBacking(() -> backing)
                .recommendedOp(ModifierOpType.ADD_VALUE)
                .defaultValue(0.0)
                .safeRange(min, max)
                .build();
    }

    /** Percent-protection CUSTOM: default 0, op ADD_VALUE, [-100, +1]. */
    private static LogicalAttributeDefinition protection(String path,
                                                         LogicalAttributeCategory cat, Holder<Attribute> backing) {
        // Uses the PERCENT_PROTECTION unit with a fixed default of 0 and a fixed range of [-100,
        // 1], so every protection entry gets identical bounds.
        return LogicalAttributeDefinition.builder(id(path), UnitType.PERCENT_PROTECTION)
                .category(cat)
                .customBacking(() -> backing)
                .recommendedOp(ModifierOpType.ADD_VALUE)
                .defaultValue(0.0)
                .safeRange(-100.0, 1.0)
                .build();
    }

    /** Generic CUSTOM builder with explicit unit, op, default and range. */
    private static LogicalAttributeDefinition custom(String path, UnitType unit,
                                                     LogicalAttributeCategory cat, Holder<Attribute> backing,
                                                     ModifierOpType op, double def, double min, double max) {
        // Every builder setting comes from the caller, which lets entries use a non-zero default
        // (max_mana's 100) or units other than percent.
        return LogicalAttributeDefinition.builder(id(path), unit)
                .category(cat)
                .customBacking(() -> backing)
                .recommendedOp(op)
                .defaultValue(def)
                .safeRange(min, max)
                .build();
    }

    /** VANILLA baseline presented as a percent modifier (default 0, op given by the caller). */
    private static LogicalAttributeDefinition vanillaPercent(String path, LogicalAttributeCategory cat,
                                                             Supplier<Holder<Attribute>> backing, ModifierOpType op,
                                                             double min, double max) {
        // The caller's supplier goes to vanillaBacking unchanged, so the Attributes field is read
        // only when the supplier is called, not when bootstrap builds the definition.
        return LogicalAttributeDefinition.builder(id(path), UnitType.PERCENT_BONUS)
                .category(cat)
                .vanillaBacking(backing)
                .recommendedOp(op)
                .defaultValue(0.0)
                .safeRange(min, max)
                .build();
    }

    /** VANILLA baseline presented flat (default 0, op ADD_VALUE). */
    private static LogicalAttributeDefinition vanillaFlat(String path, LogicalAttributeCategory cat,
                                                          Supplier<Holder<Attribute>> backing, UnitType unit,
                                                          double min, double max) {
        // The unit comes from the caller (points or blocks), while the op is always ADD_VALUE and
        // the default is always 0.
        return LogicalAttributeDefinition.builder(id(path), unit)
                .category(cat)
                .vanillaBacking(backing)
                .recommendedOp(ModifierOpType.ADD_VALUE)
                .defaultValue(0.0)
                .safeRange(min, max)
                .build();
    }

    /** NeoForge-platform baseline presented as a percent modifier. */
    private static LogicalAttributeDefinition neoforgePercent(String path, LogicalAttributeCategory cat,
                                                              Supplier<Holder<Attribute>> backing, ModifierOpType op,
                                                              double min, double max) {
        // Same chain as vanillaPercent except for neoforgeBacking. The caller supplies both the op
        // and the range.
        return LogicalAttributeDefinition.builder(id(path), UnitType.PERCENT_BONUS)
                .category(cat)
                .neoforgeBacking(backing)
                .recommendedOp(op)
                .defaultValue(0.0)
                .safeRange(min, max)
                .build();
    }
}
