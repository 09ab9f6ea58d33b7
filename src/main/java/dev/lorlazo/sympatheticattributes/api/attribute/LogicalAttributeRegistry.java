package dev.lorlazo.sympatheticattributes.api.attribute;

import java.util.Collection;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Public registry of logical attributes.
 */
public interface LogicalAttributeRegistry {

    /**
     * Register a definition from the public API (external mod path).
     *
     * @return whether the definition was registered
     */
    boolean registerExternal(LogicalAttributeDefinition definition);

    /**
     * Exact lookup by id. An unknown id gives an empty Optional, not null. Callers holding a bare
     * string name use resolve(String) instead.
     */
    Optional<LogicalAttributeDefinition> byId(ResourceLocation id);

    /**
     * Resolve a definition by id.
     */
    Optional<LogicalAttributeDefinition> resolve(ResourceLocation id);

    /**
     * Look up a definition by raw string name.
     */
    Optional<LogicalAttributeDefinition> resolve(String name);

    Collection<LogicalAttributeDefinition> all();

    /** Canonical id for the given id. */
    Optional<ResourceLocation> canonicalFor(ResourceLocation id);

    /** Whether a definition is known for the given id. */
    boolean contains(ResourceLocation id);
}
