/*
 * Defines the client-side config spec with three boolean screen options and exposes each through a
 * static getter. The static block builds SPEC once at class load. Every getter routes through
 * getOrDefault, so code that runs before the config file is loaded gets each option's declared
 * default (false, true, true) instead of a failure.
 */
package dev.lorlazo.sympatheticattributes.common.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class SAClientConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue SHOW_ALL_ATTRIBUTES;
    public static final ModConfigSpec.BooleanValue SHOW_SOURCE_BREAKDOWN;
    public static final ModConfigSpec.BooleanValue SORT_BY_CATEGORY;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // All three keys sit under the "screen" section, which the matching pop closes before
        // build.
        b.push("screen");
        SHOW_ALL_ATTRIBUTES = b.comment("If true, the attribute screen shows all logical attributes, even unmodified ones.")
                .define("showAllAttributes", false);
        SHOW_SOURCE_BREAKDOWN = b.comment("If true, the attribute screen expands per-source contributions by default.")
                .define("showSourceBreakdown", true);
        SORT_BY_CATEGORY = b.comment("If true, attributes are grouped by category; otherwise sorted alphabetically.")
                .define("sortByCategory", true);
        b.pop();

        SPEC = b.build();
    }

    private SAClientConfig() {
    }

    public static boolean showAllAttributes() {
        return getOrDefault(SHOW_ALL_ATTRIBUTES);
    }

    public static boolean showSourceBreakdown() {
        return getOrDefault(SHOW_SOURCE_BREAKDOWN);
    }

    public static boolean sortByCategory() {
        return getOrDefault(SORT_BY_CATEGORY);
    }

    /** Safe read that returns the spec default when the spec has not finished loading. */
    private static boolean getOrDefault(ModConfigSpec.BooleanValue value) {
        // isLoaded is checked first so no read of an unfilled value is attempted.
        if (!SPEC.isLoaded()) {
            return value.getDefault();
        }
        // get() may still throw IllegalStateException after the load check; that case also falls
        // back to the declared default rather than reaching the screen code.
        try {
            return value.get();
        } catch (IllegalStateException ignored) {
            return value.getDefault();
        }
    }
}
