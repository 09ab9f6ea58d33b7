// Stand-in for Minecraft 1.21.1, written for this project: an insertion-ordered id -> value registry with tags and data maps.
package net.minecraft.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import org.jetbrains.annotations.Nullable;

/**
 * This is a concrete class here, whereas Minecraft's Registry is an interface implemented by
 * MappedRegistry and others.
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, Set<ResourceLocation>> tags = new HashMap<>();
    private final Map<ResourceLocation, Map<ResourceLocation, ?>> dataMaps = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * Entries can be added at any time here. Minecraft's registries are frozen after loading and
     * then refuse new entries.
     */
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        if (byId.containsKey(entryKey.location())) {
            throw new IllegalStateException("Duplicate id " + entryKey.location() + " in registry " + key.location());
        }
        Holder.Reference<T> ref = new Holder.Reference<>(this, entryKey, value);
        byId.put(entryKey.location(), ref);
        byValue.put(value, ref);
        return ref;
    }

    public @Nullable T get(ResourceLocation id) {
        Holder.Reference<T> ref = byId.get(id);
        return ref == null ? null : ref.value();
    }

    public @Nullable ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        return Optional.ofNullable(byId.get(entryKey.location()));
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> entryKey) {
        return getHolder(entryKey).orElseThrow(() -> new IllegalStateException("Missing key in " + key.location() + ": " + entryKey.location()));
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Stream<Holder.Reference<T>> holders() {
        return byId.values().stream();
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().stream().map(Holder.Reference::value).iterator();
    }

    // --- tags (filled by the data-pack loader) ---

    public synchronized void addToTag(TagKey<T> tag, ResourceLocation id) {
        tags.computeIfAbsent(tag.location(), t -> new HashSet<>()).add(id);
    }

    public synchronized void clearTags() {
        tags.clear();
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        Set<ResourceLocation> members = tags.get(tag.location());
        ResourceLocation id = getKey(value);
        return members != null && id != null && members.contains(id);
    }

    /**
     * An unknown tag gives an empty set of ids here, whereas Minecraft's getTag returns an
     * Optional holder set.
     */
    public Set<ResourceLocation> getTag(ResourceLocation tag) {
        return tags.getOrDefault(tag, Set.of());
    }

    // --- data maps (filled by the data-pack loader) ---

    public synchronized <A> void setDataMap(DataMapType<T, A> type, Map<ResourceLocation, A> values) {
        dataMaps.put(type.id(), Map.copyOf(values));
    }

    @SuppressWarnings("unchecked")
    public <A> @Nullable A getData(DataMapType<T, A> type, ResourceLocation id) {
        Map<ResourceLocation, ?> map = dataMaps.get(type.id());
        return map == null ? null : (A) map.get(id);
    }
}
