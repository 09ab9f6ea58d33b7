/*
 * Declares the server-side config spec: critical-hit tuning, the execution threshold, percentage
 * caps, elemental side-effect rates, regeneration and mana toggles, body scale bounds, the rescan
 * interval, debug tracing and the Apothic Attributes compatibility mode. The static block builds
 * every value and SPEC once at class load, grouping them into named sections with push/pop pairs.
 * Range-checked values rely on the spec to keep stored numbers inside their bounds, and
 * effectiveExecutionCap adds a second clamp against the 0.5 constant.
 */
package dev.lorlazo.sympatheticattributes.common.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class SAServerConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue BASE_CRITICAL_BONUS;
    public static final ModConfigSpec.BooleanValue ALLOW_MULTI_CRIT;

    /** Hard execution cap enforced regardless of any config value. */
    public static final double EXECUTION_HARD_CAP = 0.5D;
    public static final ModConfigSpec.DoubleValue EXECUTION_CONFIG_CAP;

    public static final ModConfigSpec.DoubleValue PERCENT_BONUS_CAP;
    public static final ModConfigSpec.DoubleValue PROTECTION_CAP;
    public static final ModConfigSpec.DoubleValue HUNGER_EFFICIENCY_CAP;

    public static final ModConfigSpec.DoubleValue COLD_DAMAGE_TO_FREEZE_TICKS;
    public static final ModConfigSpec.DoubleValue FIRE_DAMAGE_TO_IGNITE_SECONDS;

    public static final ModConfigSpec.BooleanValue REGEN_PAUSES_ON_DAMAGE;
    public static final ModConfigSpec.BooleanValue REGEN_REQUIRES_HUNGER;
    /** If true, mana is refilled to max when a player respawns. */
    public static final ModConfigSpec.BooleanValue MANA_REFILL_ON_RESPAWN;

    public static final ModConfigSpec.DoubleValue BODY_SCALE_MIN;
    public static final ModConfigSpec.DoubleValue BODY_SCALE_MAX;

    public static final ModConfigSpec.IntValue INVENTORY_RESCAN_INTERVAL_TICKS;
    /** One compact trace per eligible damage transaction. */
    public static final ModConfigSpec.BooleanValue DEBUG_DAMAGE_TRACE;

    /** How Sympathetic penetration/sustain mechanics coexist with Apothic Attributes. */
    public static final ModConfigSpec.EnumValue<ApothicCompatMode> APOTHIC_COMPAT_MODE;

    /** Compatibility strategy for Apothic Attributes. */
    public enum ApothicCompatMode {
        /** Both Apothic and Sympathetic penetration/sustain effects apply. */
        STACK,
        /** Sympathetic penetration/sustain only applies to its own attributes. */
        SYMPATHETIC_ONLY_FOR_OWN_ATTRIBUTES,
        /** No extra compatibility logic. (Default.) */
        PASSIVE_COEXISTENCE
    }

    static {
        // Each push opens a section that the matching pop closes; a missing pop would nest every
        // later key inside the previous section.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("critical");
        // A bonus of 0.5 on top of the base 1.0 gives the 1.5x multiplier the description names;
        // the range allows up to 100.
        BASE_CRITICAL_BONUS = b.comment(
                        "Base critical damage bonus applied to eligible criticals before the",
                        "critical_damage attribute. 0.5 == vanilla-style 1.5x baseline.")
                .defineInRange("baseCriticalBonus", 0.5D, 0.0D, 100.0D);
        ALLOW_MULTI_CRIT = b.comment("If true, critical_chance above 100% can roll multiple critical stacks.")
                .define("allowMultiCrit", false);
        b.pop();

        b.push("execution");
        // The upper bound is EXECUTION_HARD_CAP itself, so the spec keeps stored values at or
        // below 0.5 before effectiveExecutionCap reads them.
        EXECUTION_CONFIG_CAP = b.comment("Maximum configurable execution threshold. Clamped to the 0.50 hard cap.")
                .defineInRange("executionCap", 0.5D, 0.0D, EXECUTION_HARD_CAP);
        b.pop();

        b.push("caps");
        // Stored as a ratio where 1.0 means +100%, so the default 100 is +10000% and the maximum
        // 1,000,000 is +100,000,000%.
        PERCENT_BONUS_CAP = b.comment("Upper cap applied to generic percentage bonuses (as a ratio). 100 == +10000%.")
                .defineInRange("percentBonusCap", 100.0D, 0.0D, 1_000_000.0D);
        PROTECTION_CAP = b.comment("Upper cap for percentage protection reductions (1.0 == 100% reduction).")
                .defineInRange("protectionCap", 1.0D, 0.0D, 1.0D);
        HUNGER_EFFICIENCY_CAP = b.comment("Upper cap for hunger efficiency (1.0 == removes all affected exhaustion).")
                .defineInRange("hungerEfficiencyCap", 1.0D, 0.0D, 1.0D);
        b.pop();

        b.push("elemental");
        // Per the description, at the default 4.0 a hit of 5 auxiliary cold damage adds 20 frozen
        // ticks, and the fire rate of 0.5 turns 5 fire damage into 2.5 seconds of burning.
        COLD_DAMAGE_TO_FREEZE_TICKS = b.comment("Frozen ticks added per point of auxiliary cold damage dealt.")
                .defineInRange("coldDamageToFreezeTicks", 4.0D, 0.0D, 200.0D);
        FIRE_DAMAGE_TO_IGNITE_SECONDS = b.comment("Seconds of fire added per point of auxiliary fire damage dealt.")
                .defineInRange("fireDamageToIgniteSeconds", 0.5D, 0.0D, 60.0D);
        b.pop();

        b.push("regeneration");
        REGEN_PAUSES_ON_DAMAGE = b.comment("If true, passive health/mana regeneration pauses briefly after taking damage.")
                .define("regenPausesOnDamage", true);
        REGEN_REQUIRES_HUNGER = b.comment("If true, passive health regeneration for players requires sufficient hunger.")
                .define("regenRequiresHunger", true);
        b.pop();

        b.push("mana");
        MANA_REFILL_ON_RESPAWN = b.comment("If true, players' current mana is refilled to max on respawn.")
                .define("manaRefillOnRespawn", true);
        b.pop();

        b.push("body");
        // The min range ends at 1.0 and the max range begins at 1.0, so a validated minimum can
        // never exceed a validated maximum; both may equal 1.0.
        BODY_SCALE_MIN = b.comment("Minimum effective body width/height scale multiplier (hard floor 0.25).")
                .defineInRange("bodyScaleMin", 0.25D, 0.05D, 1.0D);
        BODY_SCALE_MAX = b.comment("Maximum effective body width/height scale multiplier (hard ceiling 4.0).")
                .defineInRange("bodyScaleMax", 4.0D, 1.0D, 16.0D);
        b.pop();

        b.push("performance");
        // The 72,000-tick ceiling is one hour at 20 ticks per second; the default 200 is 10
        // seconds.
        INVENTORY_RESCAN_INTERVAL_TICKS = b.comment(
                        "Fallback full inventory/Curios rescan interval in ticks (safety net only;",
                        "normal updates are event-driven). 0 disables the periodic rescan.")
                .defineInRange("inventoryRescanIntervalTicks", 200, 0, 72_000);
        DEBUG_DAMAGE_TRACE = b.comment("If true, prints one compact damage-transaction trace per eligible hit.")
                .define("debugDamageTrace", false);
        b.pop();

        b.push("compat");
        // defineEnum stores the constant's name, so renaming an ApothicCompatMode constant would
        // make existing config entries stop matching.
        APOTHIC_COMPAT_MODE = b.comment("How Sympathetic penetration/sustain mechanics coexist with Apothic Attributes.")
                .defineEnum("apothicCompatMode", ApothicCompatMode.PASSIVE_COEXISTENCE);
        b.pop();

        SPEC = b.build();
    }

    private SAServerConfig() {
    }

    /** @return the execution cap actually used (config value never exceeds the 0.50 hard cap). */
    public static double effectiveExecutionCap() {
        // min is a second bound on top of the spec range: a stored 0.3 gives 0.3, and a stored 0.5
        // gives 0.5.
        return Math.min(EXECUTION_HARD_CAP, EXECUTION_CONFIG_CAP.get());
    }
}
