package dev.lorlazo.sympatheticattributes.common.util;

/**
 * Banks fractional amounts and releases whole units once a full unit has accumulated.
 * {@code floor} handles negatives correctly for {@link #add(double)} being fed a
 * negative accrual too.
 */
public final class FractionalAccumulator {

    private double remainder;

    public FractionalAccumulator() {
        this(0.0D);
    }

    public FractionalAccumulator(double initialRemainder) {
        // A non-finite start becomes 0; a finite one outside [0, 1) stays until the first add.
        this.remainder = Double.isFinite(initialRemainder) ? initialRemainder : 0.0D;
    }

    /**
     * Adds {@code amount} and returns the whole units released (0 if not enough accrued yet).
     * A non-finite {@code amount} is ignored.
     */
    public long add(double amount) {
        if (Double.isFinite(amount)) {
            remainder += amount;
        }
        // Floor, not a cast, keeps the remainder in [0, 1) for negatives: remainder -0.25 releases
        // -1 and leaves 0.75.
        long whole = (long) Math.floor(remainder);
        remainder -= whole;
        return whole;
    }

    /** Current banked fraction; in {@code [0, 1)} after any {@link #add(double)}. */
    public double remainder() {
        return remainder;
    }

    public void reset() {
        remainder = 0.0D;
    }
}
