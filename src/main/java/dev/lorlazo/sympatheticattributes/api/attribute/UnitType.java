/*
 * Formatting hints for attribute values; isPercent marks the four ratio-like units and excludes
 * the four flat ones.
 */
package dev.lorlazo.sympatheticattributes.api.attribute;

/**
 * Unit/format hint for an attribute.
 */
public enum UnitType {
    PERCENT_BONUS,
    PERCENT_PROTECTION,
    PROBABILITY,
    RATIO,
    FLAT,
    FLAT_PER_SECOND,
    FLAT_BLOCKS,
    FLAT_POINTS;

    public boolean isPercent() {
        return this == PERCENT_BONUS || this == PERCENT_PROTECTION || this == PROBABILITY || this == RATIO;
    }
}
