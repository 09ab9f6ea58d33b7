// Stand-in for NeoForge 21.1, written for this project: a holder bound when its registry event fires.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import org.jetbrains.annotations.Nullable;

/**
 * Holds a registry key and resolves it lazily: the first lookup asks the built-in registries for
 * the key's registry and caches any holder found, unless bind set one first; get throws
 * IllegalStateException while none is found.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private @Nullable Holder.Reference<R> bound;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    void bind(Holder.Reference<R> reference) {
        this.bound = reference;
    }

    @SuppressWarnings("unchecked")
    private @Nullable Holder.Reference<R> reference() {
        if (bound == null) {
            Registry<R> registry = (Registry<R>) BuiltInRegistries.byKey(ResourceKey.createRegistryKey(key.registry()));
            if (registry != null) {
                bound = registry.getHolder(key).orElse(null);
            }
        }
        return bound;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Holder.Reference<R> ref = reference();
        if (ref == null) {
            throw new IllegalStateException("Trying to access unbound value: " + key.location());
        }
        return (T) ref.value();
    }

    @Override
    public R value() {
        return get();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public boolean is(TagKey<R> tag) {
        Holder.Reference<R> ref = reference();
        return ref != null && ref.is(tag);
    }

    @Override
    public <A> @Nullable A getData(DataMapType<R, A> type) {
        Holder.Reference<R> ref = reference();
        return ref == null ? null : ref.getData(type);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Holder<?> h && h.unwrapKey().map(key::equals).orElse(false);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
