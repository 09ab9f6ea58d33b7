// Stand-in for Minecraft 1.21.1, written for this project: the built-in registries plus a server's dynamic ones.
package net.minecraft.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/**
 * This is a concrete class here, whereas Minecraft's RegistryAccess is an interface.
 */
public final class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> dynamic = new HashMap<>();

    public RegistryAccess(List<Registry<?>> dynamicRegistries) {
        for (Registry<?> r : dynamicRegistries) {
            dynamic.put(r.key(), r);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> r = dynamic.get(key);
        if (r == null) {
            r = BuiltInRegistries.byKey(key);
        }
        return Optional.ofNullable((Registry<T>) r);
    }

    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key.location()));
    }
}
