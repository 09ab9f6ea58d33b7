package dev.lorlazo.sympatheticattributes.common.ranged;

/**
 * Shared formulas for draw speed and launch velocity. Pure Java.
 */
public final class RangedMath {

    /** Lowest multiplier {@link #factor} returns, however negative the bonus. */
    public static final double MIN_FACTOR = 0.05;

    private RangedMath() {
    }

    /** Speed multiplier {@code 1 + bonus}, never below {@link #MIN_FACTOR};
     *  a non-finite bonus counts as no change. */
    public static double factor(double timeBonus) {
        if (!Double.isFinite(timeBonus)) {
            return 1.0;
        }
        // For example, a bonus of -0.5 gives 0.5, and -2 clamps to 0.05.
        return Math.max(MIN_FACTOR, 1.0 + timeBonus);
    }

    /**
     * Vanilla charge ticks divided by the speed factor, rounded up, at least 1.
     */
    public static int chargeTicks(int vanillaTicks, double timeBonus) {
        // A zero or negative vanilla charge returns 0, not the 1-tick floor.
        if (vanillaTicks <= 0) {
            return 0;
        }
        // For example, 20 ticks with a bonus of 0.5 gives 20 / 1.5 = 13.33, rounded up to 14.
        double scaled = Math.ceil(vanillaTicks / factor(timeBonus));
        if (!Double.isFinite(scaled)) {
            return vanillaTicks; // unreachable given MIN_FACTOR > 0, kept defensive
        }
        // Floor at 1 tick, clamp to the int range.
        return (int) Math.max(1D, Math.min(Integer.MAX_VALUE, scaled));
    }

    /**
     * Elapsed use ticks scaled by the speed factor, rounded down.
     */
    public static int effectiveCharge(int vanillaTicksUsed, double timeBonus) {
        if (vanillaTicksUsed <= 0) {
            // Zero or negative elapsed ticks are returned unchanged.
            return vanillaTicksUsed;
        }
        // For example, 10 ticks with a bonus of 0.5 gives 15.
        double scaled = vanillaTicksUsed * factor(timeBonus);
        if (!Double.isFinite(scaled)) {
            return vanillaTicksUsed;
        }
        return (int) Math.min(Integer.MAX_VALUE, Math.floor(scaled));
    }

    /**
     * Result of one use-clock step: the new remaining ticks and the
     * fractional carry to pass into the next call (initially 0).
     */
    public record UseClockStep(int remaining, double carry) {
    }

    /** @return the remaining-tick clock after one tick; the fraction of
     *  the extra ticks rolls into the carry */
    public static UseClockStep advanceUseClock(int remaining, double timeBonus, double carry) {
        return advanceUseClock(remaining, timeBonus, carry, false);
    }

    /** @param releaseUse no lower floor of 2 on the resulting clock */
    public static UseClockStep advanceUseClock(int remaining, double timeBonus, double carry, boolean releaseUse) {
        // Without releaseUse, a clock at 1 or below is left alone. A zero bonus also clears the
        // carry.
        if ((!releaseUse && remaining <= 1) || timeBonus == 0.0D) {
            return new UseClockStep(remaining, 0.0D);
        }
        // The incoming carry is clamped to [0, 1), and a non-finite carry restarts at 0.
        double safeCarry = Double.isFinite(carry) ? Math.max(0.0D, Math.min(Math.nextDown(1.0D), carry)) : 0.0D;
        // These are the extra ticks to skip this tick. For example, a bonus of 0.5 skips 0 and
        // carries 0.5, then skips 1 on the next tick. A bonus of -0.3 gives whole = -1 and carry
        // 0.7, so the clock moves back by one.
        double frames = safeCarry + factor(timeBonus) - 1.0D;
        double whole = Math.floor(frames + 1.0E-9D); // absorbs representation noise
        double nextCarry = Math.max(0.0D, Math.min(Math.nextDown(1.0D), frames - whole));
        // Without releaseUse the clock never goes below 2. With releaseUse it may go negative, down
        // to -Integer.MAX_VALUE.
        int next = (int) Math.max(releaseUse ? -Integer.MAX_VALUE : 2D, Math.min(Integer.MAX_VALUE, remaining - whole));
        return new UseClockStep(next, nextCarry);
    }

    /** vanilla * (1+X%); reductions clamped at {@link #MIN_FACTOR} by {@link #factor}. */
    public static double launchVelocity(double vanillaVelocity, double arrowVelocityPercent) {
        // For example, a speed of 3.0 with 0.2 gives 3.6. A non-finite product returns the vanilla
        // velocity.
        double scaled = vanillaVelocity * factor(arrowVelocityPercent);
        return Double.isFinite(scaled) ? scaled : vanillaVelocity;
    }
}
