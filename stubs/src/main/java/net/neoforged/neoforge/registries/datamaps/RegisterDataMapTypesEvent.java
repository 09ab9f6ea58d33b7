// Stand-in for NeoForge 21.1, written for this project: mod-bus event collecting the data map types to load from data packs.
package net.neoforged.neoforge.registries.datamaps;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

public class RegisterDataMapTypesEvent extends Event {
    private final List<DataMapType<?, ?>> types = new ArrayList<>();

    public <T, R> void register(DataMapType<R, T> type) {
        for (DataMapType<?, ?> t : types) {
            if (t.id().equals(type.id())) {
                throw new IllegalArgumentException("Tried to register data map type " + type.id() + " twice");
            }
        }
        types.add(type);
    }

    /** Host side: what the mods registered. */
    public List<DataMapType<?, ?>> getTypes() {
        return List.copyOf(types);
    }
}
