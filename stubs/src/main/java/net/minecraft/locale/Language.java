// Stand-in for Minecraft 1.21.1, written for this project: the loaded en_us translations.
package net.minecraft.locale;

import java.util.Map;

public final class Language {
    private static volatile Language instance = new Language(Map.of());
    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = Map.copyOf(entries);
    }

    public static Language getInstance() {
        return instance;
    }

    /** Host side: installs the translations the loader read. */
    public static void inject(Map<String, String> entries) {
        instance = new Language(entries);
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
