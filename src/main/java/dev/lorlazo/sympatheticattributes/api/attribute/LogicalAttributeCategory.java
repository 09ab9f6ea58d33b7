package dev.lorlazo.sympatheticattributes.api.attribute;

import java.util.Locale;

/**
 * Coarse category used to group attributes.
 */
public enum LogicalAttributeCategory {
    RANGED,
    CRITICAL,
    ELEMENTAL,
    SUSTAIN,
    UTILITY,
    MOVEMENT,
    PENETRATION,
    MANA,
    EXECUTION,
    BODY,
    CURSE;

    /** Translation key for the category label. */
    public String translationKey() {
        // MANA gives "category.sympathetic_attributes.mana". Locale.ROOT keeps the key the same
        // under locales with unusual case rules.
        return "category.sympathetic_attributes." + name().toLowerCase(Locale.ROOT);
    }
}
