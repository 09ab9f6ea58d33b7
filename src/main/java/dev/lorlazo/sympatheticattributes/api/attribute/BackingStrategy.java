package dev.lorlazo.sympatheticattributes.api.attribute;

/**
 * How a logical attribute is backed.
 */
public enum BackingStrategy {
    /** Bound to a vanilla attribute (e.g. {@code attack_damage}). */
    VANILLA_BUILTIN,
    /** Bound to a NeoForge built-in attribute (e.g. {@code sweeping_edge}). */
    NEOFORGE_BUILTIN,
    /** Bound to a custom attribute. */
    CUSTOM_ATTRIBUTE;

    /**
     * Only CUSTOM_ATTRIBUTE counts. Vanilla and NeoForge built-ins both return false.
     */
    public boolean isCustom() {
        return this == CUSTOM_ATTRIBUTE;
    }
}
