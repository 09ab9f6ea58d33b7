package dev.lorlazo.sympatheticattributes.common.mana;

import dev.lorlazo.sympatheticattributes.common.math.SAMath;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttachments;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttributes;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

/**
 * Owns the mana resource system: attribute-driven cap + flat/percent regeneration, the per-entity {@code
 * CURRENT_MANA} attachment, a safe-math clamp that can never write NaN/Infinity/negative, and the spend API cast
 * systems consume through.
 *
 * <p>The cap is read live from {@link SAAttributes#MAX_MANA}; we never cache it.
 *
 * <p>Ticked from {@link SAManaEvents} every {@link #TICK_INTERVAL} server ticks; each pulse counts as 0.5 s of
 * regeneration.
 */
public final class ManaService {

    /** Server ticks between regen pulses (≈ 2× per second). */
    private static final int TICK_INTERVAL = 10;

    private ManaService() {
    }

    /** The regen pulse interval, in server ticks. Used by {@link SAManaEvents}. */
    public static int tickInterval() {
        return TICK_INTERVAL;
    }

    /** {@link SAAttributes#MAX_MANA} for {@code entity}, floored at 0. */
    public static double maxMana(LivingEntity entity) {
        AttributeInstance inst = entity.getAttribute(SAAttributes.MAX_MANA);
        // A missing attribute means no mana pool (0). A negative value is floored so the result is
        // always usable as the clamp upper bound.
        return inst == null ? 0.0 : Math.max(0.0, inst.getValue());
    }

    /**
     * Effective regen rate in mana per <b>second</b>. {@link SAAttributes#MANA_REGENERATION} is flat mana/sec; {@link
     * SAAttributes#MANA_REGENERATION_BONUS} multiplies it ({@code final = flat × (1 + bonus)}), so {@code bonus = 1.0}
     * doubles regen and {@code 0.0} is neutral. Clamped finite and ≥ 0.
     */
    public static double regenPerSecond(LivingEntity entity) {
        AttributeInstance flatInst = entity.getAttribute(SAAttributes.MANA_REGENERATION);
        if (flatInst == null) return 0.0;
        double flat = flatInst.getValue();
        // A zero, negative or non-finite flat rate stops regen before the bonus is read, so no
        // bonus can lift a zero base above zero.
        if (!Double.isFinite(flat) || flat <= 0.0) return 0.0;
        AttributeInstance bonusInst = entity.getAttribute(SAAttributes.MANA_REGENERATION_BONUS);
        double bonus = bonusInst == null ? 0.0 : bonusInst.getValue();
        if (!Double.isFinite(bonus)) bonus = 0.0;
        // Example: flat 2, bonus 0.5 gives 2 × 1.5 = 3 per second. A bonus of -1.5 floors the
        // factor at 0, so regen is 0.
        double effective = flat * Math.max(0.0, 1.0 + bonus);
        // Overflow to infinity yields 0, not an unbounded rate.
        return Double.isFinite(effective) ? Math.max(0.0, effective) : 0.0;
    }

    /** Current mana, clamped to {@code [0, maxMana]}. The sole accessor consumers should use. */
    public static double get(LivingEntity entity) {
        double max = maxMana(entity);
        // The stored value can sit above the cap after MAX_MANA drops; this read clamps it but
        // leaves the attachment as it is.
        double current = entity.getData(SAAttachments.CURRENT_MANA.get());
        return SAMath.clamp(current, 0.0, max);
    }

    /** Sets mana, clamped to {@code [0, maxMana]}. Only writes when the value actually changes. */
    public static void set(LivingEntity entity, double value) {
        double max = maxMana(entity);
        double clamped = SAMath.clamp(value, 0.0, max);
        double current = entity.getData(SAAttachments.CURRENT_MANA.get());
        // Exact compare; skips the attachment write when the clamped value already matches what is
        // stored.
        if (clamped != current) {
            entity.setData(SAAttachments.CURRENT_MANA.get(), clamped);
        }
    }

    /** Adds {@code delta} (clamped to {@code [0, maxMana]}); returns the resulting mana. */
    public static double add(LivingEntity entity, double delta) {
        set(entity, get(entity) + delta);
        // Re-read so the return reflects the clamp: max 100, current 90, add 20 returns 100.
        return get(entity);
    }

    /** Refills current mana to max. */
    public static void fill(LivingEntity entity) {
        set(entity, maxMana(entity));
    }

    /** Whether {@code entity} holds at least {@code amount} mana. Never writes. */
    public static boolean canConsume(LivingEntity entity, double amount) {
        // A zero or negative cost is always affordable, even with no pool.
        if (amount <= 0.0) return true;
        return get(entity) >= amount;
    }

    /**
     * Attempts to spend {@code amount} mana. Returns {@code true} and decrements current mana if the entity could
     * afford it, {@code false} (leaving mana untouched) otherwise. The canonical spend entry point for cast systems and
     * other consumers.
     */
    public static boolean tryConsume(LivingEntity entity, double amount) {
        if (amount <= 0.0) return true;
        double current = get(entity);
        // Fails with no partial spend; mana is left as it was.
        if (current < amount) return false;
        set(entity, current - amount);
        return true;
    }

    /** Mana as a bar fraction in {@code [0, 1]}; {@code 0.0} when {@code maxMana <= 0}. */
    public static double manaFraction(LivingEntity entity) {
        double max = maxMana(entity);
        // Example: 25 mana of 100 gives 0.25.
        return max <= 0.0 ? 0.0 : SAMath.clamp(get(entity) / max, 0.0, 1.0);
    }

    /**
     * Applies one regen pulse worth half a second: {@code mana += regenPerSecond * 0.5}, clamped via {@link #set}.
     * Skipped when regen is zero, there is no mana pool, or mana is already at max. Called by {@link SAManaEvents}.
     */
    public static void tickRegen(LivingEntity entity) {
        double regen = regenPerSecond(entity);
        // The cheapest checks come first; at full mana nothing is written.
        if (regen <= 0.0) return;
        double max = maxMana(entity);
        if (max <= 0.0) return;
        double current = get(entity);
        if (current >= max) return;
        set(entity, current + regen * 0.5);
    }
}
