package dev.lorlazo.sympatheticattributes.common.text;

import java.util.Locale;

/**
 * Parses/formats human-readable durations.
 *
 * <p>Grammar: {@code <number>[t|s|m|h|d]} — a plain number is <em>raw ticks</em>,
 * and the suffixes scale up: {@code t} ticks, {@code s} seconds, {@code m} minutes,
 * {@code h} hours, {@code d} days. The permanent sentinels
 * ({@code permanent}/{@code perm}/{@code infinite}/{@code -1}) return
 * {@link #PERMANENT} ({@code -1}). Fractional values are allowed and rounded to
 * whole ticks.
 */
public final class DurationParser {
    /** Sentinel meaning "never expires". */
    public static final long PERMANENT = -1L;

    /** Ticks in a second, used to scale the unit suffixes. */
    private static final long TICKS_PER_SECOND = 20L;

    private DurationParser() {
    }

    /**
     * Parse a duration token to ticks, or {@link #PERMANENT} for a permanent
     * sentinel. Throws {@link IllegalArgumentException} with a readable message on
     * a malformed, negative (non-permanent), empty, or non-finite token.
     */
    public static long parseTicks(String token) {
        if (token == null) throw new IllegalArgumentException("null duration");
        String s = token.trim().toLowerCase(Locale.ROOT);
        if (s.isEmpty()) throw new IllegalArgumentException("empty duration");
        // Matched as text before numeric parsing. "-1" is permanent, while "-1.0", "-2" and "-1t"
        // are rejected as negative.
        if (s.equals("permanent") || s.equals("perm") || s.equals("-1") || s.equals("infinite")) {
            return PERMANENT;
        }

        // Split a trailing unit suffix from the number (none = raw ticks).
        final long multiplier;
        final boolean suffixed;
        // s is non-empty here. Only the last character is checked: "1.5m" is 1.5 × 1200 = 1800
        // ticks, "10" is 10 raw ticks, and "2 h" works because the number is trimmed.
        char last = s.charAt(s.length() - 1);
        switch (last) {
            case 't' -> { multiplier = 1L; suffixed = true; }
            case 's' -> { multiplier = TICKS_PER_SECOND; suffixed = true; }
            case 'm' -> { multiplier = TICKS_PER_SECOND * 60L; suffixed = true; }
            case 'h' -> { multiplier = TICKS_PER_SECOND * 3600L; suffixed = true; }
            case 'd' -> { multiplier = TICKS_PER_SECOND * 86400L; suffixed = true; }
            default -> { multiplier = 1L; suffixed = false; }
        }
        String number = suffixed ? s.substring(0, s.length() - 1).trim() : s;
        if (number.isEmpty()) {
            throw new IllegalArgumentException("missing number in duration: '" + token + "'");
        }
        double value;
        try {
            // "NaN" and "Infinity" parse and are caught below. Double.parseDouble also accepts a
            // trailing f, so "5f" gives 5 raw ticks.
            value = Double.parseDouble(number);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("invalid duration: '" + token + "'");
        }
        if (!Double.isFinite(value) || value < 0) {
            throw new IllegalArgumentException("duration must be finite and non-negative: '" + token + "'");
        }

        // Rounds half up, so "0.01s" (0.2 ticks) becomes 0 and "0.03s" (0.6) becomes 1. A result
        // of 0 is allowed.
        long ticks = Math.round(value * multiplier);
        return Math.max(0L, ticks);
    }

    /**
     * Render a tick duration back as a short human label (for listings): a permanent
     * sentinel is {@code "permanent"}, otherwise the largest of hours, minutes or
     * seconds that divides evenly (down to ticks), all normalized to a suffixed form.
     */
    public static String format(long ticks) {
        if (ticks == PERMANENT) return "permanent";
        // Checked largest unit first, and 0 falls through to "0t". 72000 gives "1h", 1800 gives
        // "90s", and a day, 1728000, prints as "24h" because days are never produced.
        if (ticks % (TICKS_PER_SECOND * 3600L) == 0 && ticks != 0) return (ticks / (TICKS_PER_SECOND * 3600L)) + "h";
        if (ticks % (TICKS_PER_SECOND * 60L) == 0 && ticks != 0) return (ticks / (TICKS_PER_SECOND * 60L)) + "m";
        if (ticks % TICKS_PER_SECOND == 0 && ticks != 0) return (ticks / TICKS_PER_SECOND) + "s";
        return ticks + "t";
    }
}
