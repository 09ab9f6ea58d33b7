package dev.lorlazo.sympatheticattributes.common.math;

/**
 * Pure, vanilla-free arithmetic shared by every Sympathetic Attributes system: NaN/Infinity guards, clamping, and the
 * "summed contributions then one late multiplier" stacking rule the derived stats rely on.
 *
 * <p>Depends on nothing but {@link Math}, so it is trivially unit-testable and safe to call from any hot path.
 * Non-finite inputs are scrubbed so malformed data never turns into NaN or Infinity downstream.
 */
public final class SAMath {

    private SAMath() {
    }

    // ── Finiteness guards ────────────────────────────────────────────────────

    /**
     * Returns {@code value} unchanged when it is finite, otherwise {@code fallback}. Used to scrub attribute reads and
     * random rolls before they touch downstream arithmetic.
     */
    public static double sanitize(double value, double fallback) {
        return Double.isFinite(value) ? value : fallback;
    }

    /**
     * Clamps {@code value} into {@code [min, max]}. A non-finite {@code value} collapses to {@code min} rather than
     * propagating NaN.
     */
    public static double clamp(double value, double min, double max) {
        // Needed because Math.max and Math.min return NaN when given NaN, which would pass
        // straight through.
        if (!Double.isFinite(value)) {
            return min;
        }
        // If max < min, the result is min.
        return Math.max(min, Math.min(max, value));
    }

    // ── Layered stacking ─────────────────────────────────────────────────────

    /**
     * Linearly sums all-additive stat contributions. Non-finite inputs are dropped so a single corrupt source cannot
     * poison the total. Multiplicative layers are intentionally <b>not</b> represented here — fold them in late via
     * the dedicated helpers ({@link #outgoingMultiplier}, {@link #protectionMultiplier}) so summing the additions first
     * and multiplying once stays the order of operations.
     */
    public static double linearSum(double... contributions) {
        double sum = 0.0;
        for (double c : contributions) {
            // Example: (0.2, NaN, 0.3) sums to 0.5.
            if (Double.isFinite(c)) {
                sum += c;
            }
        }
        return sum;
    }

    // ── Derived-stat multipliers ─────────────────────────────────────────────

    /**
     * Outgoing damage multiplier from an effective damage bonus: {@code max(minimum, 1 + bonus)}. The {@code minimum}
     * floor keeps negative bonuses from silencing an attack outright.
     */
    public static double outgoingMultiplier(double effectiveBonus, double minMultiplier) {
        // Example: bonus -0.8 with minimum 0.1 gives 0.2; bonus -1.5 gives 0.1; a NaN bonus gives
        // 1.0.
        return Math.max(minMultiplier, 1.0 + sanitize(effectiveBonus, 0.0));
    }

    /** Incoming damage multiplier from effective protection: {@code max(0, 1 − protection)} (0.25 protection → 0.75). */
    public static double protectionMultiplier(double effectiveProtection) {
        // Protection ≥ 1 floors at 0, meaning no damage. Negative protection raises damage: -0.5
        // gives 1.5.
        return Math.max(0.0, 1.0 - sanitize(effectiveProtection, 0.0));
    }

    /** Effective critical multiplier: {@code max(0, 1 + baseCriticalBonus + criticalDamageBonus)}. */
    public static double criticalMultiplier(double baseCriticalBonus, double criticalDamageBonus) {
        // Example: 0.5 + 0.25 gives 1.75.
        return Math.max(
                0.0,
                1.0 + sanitize(baseCriticalBonus, 0.0) + sanitize(criticalDamageBonus, 0.0));
    }

    /** A critical lands when {@code roll} falls under the clamped {@code chance}. */
    public static boolean rollsCritical(double chance, double roll) {
        // Strict less-than: for a roll in [0, 1), chance 0 never crits and chance 1 always does. A
        // NaN roll never crits.
        return roll < clamp(chance, 0.0, 1.0);
    }

    /**
     * Mana-coupled damage multiplier: a {@code manaDamage} bonus scales outgoing damage by the attacker's current mana
     * fraction — {@code max(0, 1 + manaDamage × fraction)} with {@code fraction = clamp(currentMana / maxMana, 0, 1)}.
     * A non-positive {@code maxMana} yields a fraction of {@code 0} (no mana pool → no mana damage), never a
     * divide-by-zero.
     */
    public static double manaDamageMultiplier(double manaDamage, double currentMana, double maxMana) {
        // Example: manaDamage 0.5 at 50 of 100 mana gives 1 + 0.5 × 0.5 = 1.25. A negative
        // manaDamage can lower the result down to 0.
        double fraction = maxMana <= 0.0 ? 0.0 : clamp(currentMana / maxMana, 0.0, 1.0);
        return Math.max(0.0, 1.0 + sanitize(manaDamage, 0.0) * fraction);
    }

    /** Exhaustion multiplier from an effective hunger-efficiency stat: {@code max(0, 1 − efficiency)} (0.25 → 0.75). */
    public static double hungerExhaustionMultiplier(double hungerEfficiency) {
        return Math.max(0.0, 1.0 - sanitize(hungerEfficiency, 0.0));
    }

    /**
     * Healing a {@code lifeSteal} bonus restores after dealing {@code actualHealthLost}: {@code max(0, max(0, lost) ×
     * max(0, lifeSteal))}. Non-finite or negative inputs clamp to 0 so the returned heal is always finite and ≥ 0.
     */
    public static double lifeStealHeal(double actualHealthLost, double lifeSteal) {
        // Example: 8 health lost at 0.25 life steal heals 2.
        double heal = Math.max(0.0, sanitize(actualHealthLost, 0.0)) * Math.max(0.0, sanitize(lifeSteal, 0.0));
        return Math.max(0.0, heal);
    }

    /** Flat damage from an effective max-health-damage bonus: {@code max(0, attackerMaxHealth) × max(0, ratio)}. */
    public static double maxHealthDamage(double attackerMaxHealth, double ratio) {
        return Math.max(0.0, sanitize(attackerMaxHealth, 0.0)) * Math.max(0.0, sanitize(ratio, 0.0));
    }

    // ── Pierce / shred ───────────────────────────────────────────────────────

    /** Armor left after a {@code pierce} fraction: {@code max(0, armor) × (1 − clamp(pierce, 0, 1))}. */
    public static double effectiveArmor(double armor, double pierce) {
        // Example: armor 20 with pierce 0.25 leaves 15. Pierce 1 or more leaves 0.
        return Math.max(0.0, sanitize(armor, 0.0)) * (1.0 - clamp(pierce, 0.0, 1.0));
    }

    /** Toughness left after a {@code shred} fraction: {@code max(0, toughness) × (1 − clamp(shred, 0, 1))}. */
    public static double effectiveToughness(double toughness, double shred) {
        return Math.max(0.0, sanitize(toughness, 0.0)) * (1.0 - clamp(shred, 0.0, 1.0));
    }

    /**
     * Combined pierce fraction: {@code clamp(pierceA + pierceB, 0, 1)}. Non-finite inputs sanitize to 0. Summed before
     * the clamp so a single outlier cannot bypass the [0, 1] guard.
     */
    public static double combinedPierce(double a, double b) {
        // Example: 0.7 + 0.6 clamps to 1.0; NaN + 0.3 gives 0.3.
        return clamp(sanitize(a, 0.0) + sanitize(b, 0.0), 0.0, 1.0);
    }

    // ── Movement / body ──────────────────────────────────────────────────────

    /**
     * Jump strength multiplier from an effective jump-height bonus: {@code sqrt(max(0.01, 1 + bonus))}. Jump velocity
     * scales with √height so peak jump height scales linearly. A ≤ −1 bonus floors at the epsilon instead of 0.
     */
    public static double jumpVelocityMultiplier(double jumpHeightBonus) {
        // Example: bonus 3 gives sqrt(4) = 2× velocity for 4× height. The 0.01 floor gives 0.1×
        // velocity rather than 0.
        double heightFactor = Math.max(0.01, 1.0 + sanitize(jumpHeightBonus, 0.0));
        return Math.sqrt(heightFactor);
    }

    /**
     * Body-scale factor from an effective size bonus: {@code clamp(1 + bonus, min, max)}. The clamp keeps an extreme
     * bonus from producing a hitbox that locks or has no extent; non-finite bonuses count as 0.
     */
    public static double bodyScale(double bonus, double min, double max) {
        // The caller supplies min and max; if max < min, min wins.
        return clamp(1.0 + sanitize(bonus, 0.0), min, max);
    }

    // ── Execute ──────────────────────────────────────────────────────────────

    /**
     * Effective execution threshold from the {@code executionThreshold} stat: {@code clamp(value, 0, hardCap)}. The
     * {@code hardCap} stops one source from making ordinary encounters instantly lethal.
     */
    public static double executionThreshold(double value, double hardCap) {
        // NaN or negative values give 0.
        return clamp(value, 0.0, hardCap);
    }

    /**
     * Execute lands when the target's health fraction is at-or-below the clamped threshold. A dead/zero-HP target
     * never triggers, and {@code maxHp} must be positive.
     */
    public static boolean shouldExecute(double currentHp, double maxHp, double threshold) {
        if (maxHp <= 0.0 || currentHp <= 0.0) {
            return false;
        }
        // Inclusive: 10 of 40 HP (0.25) against threshold 0.25 executes.
        return (currentHp / maxHp) <= clamp(threshold, 0.0, 1.0);
    }
}
