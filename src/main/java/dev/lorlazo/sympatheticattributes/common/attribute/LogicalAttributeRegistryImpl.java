/*
 * Stores logical attribute definitions by id in insertion order, plus an alias table that maps
 * extra ids onto canonical ones. Bootstrap code fills it through register and alias until freeze
 * sets a flag that makes both throw. registerExternal stays open after freezing and also rejects
 * the reserved namespace, ids already used as aliases, and growth past a fixed cap. resolve tries
 * a direct id before an alias, while byId, contains and all see only canonical definitions.
 */
package dev.lorlazo.sympatheticattributes.common.attribute;

import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.api.attribute.LogicalAttributeDefinition;
import dev.lorlazo.sympatheticattributes.api.attribute.LogicalAttributeRegistry;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Built-in registration happens during bootstrap; after {@link #freeze()}
 * {@link #register} and {@link #alias} are rejected.
 */
public final class LogicalAttributeRegistryImpl implements LogicalAttributeRegistry {

    /**
     * registerExternal refuses once the definition count reaches this value; the count includes
     * built-ins but not aliases.
     */
    private static final int MAX_DEFINITIONS = 4096;

    private final Map<ResourceLocation, LogicalAttributeDefinition> definitions = new LinkedHashMap<>();
    private final Map<ResourceLocation, ResourceLocation> aliases = new LinkedHashMap<>();
    private boolean frozen = false;

    /**
     * Unlike registerExternal, this does not check the alias table, so a definition can share an
     * id with an existing alias; resolve then returns the definition, because direct ids are tried
     * first.
     */
    public LogicalAttributeDefinition register(LogicalAttributeDefinition def) {
        if (frozen) {
            throw new IllegalStateException("Logical attribute registry is frozen");
        }
        ResourceLocation id = def.id();
        if (definitions.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate logical attribute id: " + id);
        }
        definitions.put(id, def);
        return def;
    }

    /**
     * Additively registers an external mod's definition outside the reserved namespace.
     * Synchronized, but resolution and all() are not, so they must not race this method.
     */
    @Override
    public synchronized boolean registerExternal(LogicalAttributeDefinition definition) {
        LogicalAttributeDefinition def = Objects.requireNonNull(definition, "definition");
        ResourceLocation id = def.id();
        if ("sympathetic_attributes".equals(id.getNamespace())) {
            throw new IllegalArgumentException("External definitions may not use the reserved namespace: " + id);
        }
        if (definitions.size() >= MAX_DEFINITIONS) {
            throw new IllegalArgumentException("Logical attribute definition safety cap reached: " + MAX_DEFINITIONS);
        }
        if (definitions.containsKey(id) || aliases.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate logical attribute id: " + id);
        }
        definitions.put(id, def);
        SympatheticAttributes.LOGGER.info("Registered external logical attribute {}", id);
        return true;
    }

    /** Bootstrap-phase alias registration. */
    public void alias(ResourceLocation alias, ResourceLocation canonical) {
        if (frozen) {
            throw new IllegalStateException("Logical attribute registry is frozen");
        }
        if (definitions.containsKey(alias)) {
            throw new IllegalArgumentException("Alias collides with a canonical id: " + alias);
        }
        // The canonical target is not checked, and aliasing the same id again replaces its earlier
        // target.
        aliases.put(alias, canonical);
    }

    public void freeze() {
        frozen = true;
        SympatheticAttributes.LOGGER.info("Froze logical attribute registry: {} definitions, {} aliases",
                definitions.size(), aliases.size());
    }

    @Override
    public Optional<LogicalAttributeDefinition> byId(ResourceLocation id) {
        return Optional.ofNullable(definitions.get(id));
    }

    @Override
    public Optional<LogicalAttributeDefinition> resolve(ResourceLocation idOrAlias) {
        LogicalAttributeDefinition direct = definitions.get(idOrAlias);
        if (direct != null) {
            return Optional.of(direct);
        }
        ResourceLocation canonical = aliases.get(idOrAlias);
        if (canonical != null) {
            // An alias whose canonical id has no definition resolves to empty rather than failing.
            return Optional.ofNullable(definitions.get(canonical));
        }
        return Optional.empty();
    }

    @Override
    public Optional<LogicalAttributeDefinition> resolve(String idOrAlias) {
        if (idOrAlias == null || idOrAlias.isBlank()) {
            return Optional.empty();
        }
        ResourceLocation rl;
        if (idOrAlias.indexOf(':') < 0) {
            // Bare path: resolve in the reserved namespace.
            rl = ResourceLocation.tryParse("sympathetic_attributes:" + idOrAlias);
        } else {
            rl = ResourceLocation.tryParse(idOrAlias);
        }
        if (rl == null) {
            return Optional.empty();
        }
        return resolve(rl);
    }

    @Override
    public Collection<LogicalAttributeDefinition> all() {
        // Returns a copy in registration order, so a list already handed out does not change with
        // later registrations.
        return List.copyOf(definitions.values());
    }

    @Override
    public Optional<ResourceLocation> canonicalFor(ResourceLocation alias) {
        // Only alias keys map here; passing a canonical id returns empty.
        return Optional.ofNullable(aliases.get(alias));
    }

    @Override
    public boolean contains(ResourceLocation id) {
        return definitions.containsKey(id);
    }

    /** Read-only view of the alias map. */
    public Map<ResourceLocation, ResourceLocation> aliasView() {
        // Unlike all(), this is a live view that reflects later alias calls.
        return Collections.unmodifiableMap(aliases);
    }
}
