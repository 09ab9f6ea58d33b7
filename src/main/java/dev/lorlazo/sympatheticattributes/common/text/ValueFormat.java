package dev.lorlazo.sympatheticattributes.common.text;

import java.util.Locale;

/**
 * Value parse/format for the human command surface.
 *
 * <p>Two related ideas:
 * <ul>
 *   <li><b>Input</b> ({@link #parsePercentOrRatio}): {@code 25%} and {@code 0.25} mean
 *       the same ratio; a bare number with no {@code %} is also treated as a ratio.
 *       So {@code 25%} → {@code 0.25}, while the internal model stays ratio-based.</li>
 *   <li><b>Output</b> ({@link #formatPercent}): render a ratio back as a signed percent
 *       for readable listings ({@code +25%}, {@code -10%}); {@link #formatPlain} for
 *       values where "percent" doesn't apply.</li>
 * </ul>
 *
 * <p>Bounded rounding: output is rounded to {@value #PERCENT_DECIMALS} decimal
 * places and trailing zeros trimmed, so {@code 0.30000000000000004} prints as
 * {@code +30%}, not {@code +30.000000000000004%}.
 */
public final class ValueFormat {
    /**
     * Decimal places kept when rounding for display — floating-point cleanliness only,
     * so rounding noise like {@code 0.30000000000000004} doesn't reach the player.
     */
    private static final int PERCENT_DECIMALS = 2;


    private ValueFormat() {
    }

    /**
     * Parse a percent or ratio token into a ratio. {@code "25%"} → {@code 0.25};
     * {@code "0.25"} → {@code 0.25}; {@code "150%"} → {@code 1.5}. Negative and
     * out‑of‑range values are allowed here.
     * Throws {@link IllegalArgumentException} on a malformed token.
     */
    public static double parsePercentOrRatio(String token) {
        if (token == null) throw new IllegalArgumentException("null value");
        String s = token.trim();
        if (s.isEmpty()) throw new IllegalArgumentException("empty value");
        // The space before "%" is tolerated: "25 %" is 0.25. A bare "25" is the ratio 25, i.e.
        // 2500%.
        boolean percent = s.endsWith("%");
        if (percent) s = s.substring(0, s.length() - 1).trim();
        double raw = parseFiniteDouble(s);
        // Divide by 100 directly rather than scaling by 0.01. Binary 0.01 is ~0.01000...2,
        // so 30*0.01 = 0.30000000000000004, but 30/100 = 0.3.
        return percent ? raw / 100.0 : raw;
    }

    /**
     * Parse a <b>flat-unit</b> value (a raw attribute amount, no percent semantics).
     * A bare number is the amount itself — never divided by 100.
     * Throws {@link IllegalArgumentException} on a malformed token.
     */
    public static double parseFlat(String token) {
        if (token == null) throw new IllegalArgumentException("null value");
        // There is no empty check here; "" fails in parseDouble as "not a number". A "%" suffix is
        // rejected the same way.
        return parseFiniteDouble(token.trim());
    }

    private static double parseFiniteDouble(String s) {
        double v;
        try {
            // Double.parseDouble also accepts forms like "1e-2" and a trailing d or f.
            v = Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: '" + s + "'");
        }
        if (!Double.isFinite(v)) throw new IllegalArgumentException("non-finite value: '" + s + "'");
        return v;
    }

    /**
     * Render a ratio as a signed percent: {@code 0.25} → {@code +25%}, {@code -0.1} →
     * {@code -10%}, {@code 0} → {@code 0%}. Rounded to {@value #PERCENT_DECIMALS}
     * places with trailing zeros trimmed.
     */
    public static String formatPercent(double ratio) {
        // 0.003 prints "+0.3%". 0.00004 becomes 0.004, which rounds to zero and prints "0%".
        double pct = ratio * 100.0;
        return signedNumber(pct) + "%";
    }

    /** Signed plain number, for multiplier-style values: {@code 1.5} → {@code +1.5},
     *  {@code 2} → {@code +2}, {@code -0.5} → {@code -0.5}. Shares {@link #formatPercent}'s
     *  2-decimal rounding + trailing-zero trim, omitting only the {@code %}. */
    public static String formatSigned(double value) {
        return signedNumber(value);
    }

    /**
     * Render a plain number (no percent): {@code 0.5} → {@code 0.5},
     * {@code 1024} → {@code 1024}. Rounded the same way.
     */
    public static String formatPlain(double value) {
        return trimNumber(value);
    }

    /** Shared rounding/trim for the percent body {@code formatSigned}/{@code formatPercent}. */
    private static String signedNumber(double value) {
        String body = trimNumber(Math.abs(value));
        // Anything that rounds to zero prints "0" without a sign, e.g. -0.001.
        if (body.equals("0")) return "0";
        String sign = value < 0 ? "-" : "+";
        return sign + body;
    }

    /** Round to {@value #PERCENT_DECIMALS} places and strip trailing zeros/dot. */
    private static String trimNumber(double value) {
        // Locale.ROOT keeps "." as the decimal separator so the trimming below finds it. Examples:
        // 1.5 prints "1.5", 2.0 prints "2".
        String s = String.format(Locale.ROOT, "%." + PERCENT_DECIMALS + "f", value);
        if (s.contains(".")) {
            // Guarded by the dot check so zeros in a whole number like "100" are never stripped.
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("\\.$", "");
        }
        // A small negative such as -0.001 formats as "-0.00", which trims to "-0"; normalized to
        // "0".
        if (s.equals("-0")) s = "0";
        return s;
    }
}
