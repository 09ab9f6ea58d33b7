// Stand-in for NeoForge 21.1, written for this project: the mods the loader found.
package net.neoforged.fml;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();
    private final Set<String> ids = new java.util.LinkedHashSet<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    public Collection<ModContainer> containers() {
        return containers.values();
    }

    /** Loader side: a mod with a container. */
    public void add(ModContainer container) {
        containers.put(container.getModId(), container);
        ids.add(container.getModId());
    }

    /** Loader side: a library mod that is present without a container of its own (e.g. curios). */
    public void addId(String modId) {
        ids.add(modId);
    }
}
