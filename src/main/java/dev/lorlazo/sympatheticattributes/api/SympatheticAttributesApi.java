/*
 * Static service locator for the public API. Bootstrap binds five services through the
 * internalBind methods, and the accessors hand them out, throwing IllegalStateException through
 * require while a service is still unbound. Each binding is write-once: binding the same instance
 * again is accepted, but a different instance throws. The fields are volatile so readers on other
 * threads see a bound service, and the bind methods synchronize on the class so the check-then-set
 * in each cannot interleave with another bind.
 */
package dev.lorlazo.sympatheticattributes.api;

import dev.lorlazo.sympatheticattributes.api.attribute.LogicalAttributeDefinition;
import dev.lorlazo.sympatheticattributes.api.attribute.LogicalAttributeRegistry;
import dev.lorlazo.sympatheticattributes.api.damage.DamageApi;
import dev.lorlazo.sympatheticattributes.api.item.ItemGrantApi;
import dev.lorlazo.sympatheticattributes.api.mana.ManaApi;
import dev.lorlazo.sympatheticattributes.api.source.AttributeGrantService;

import java.util.Objects;

/**
 * Public entrypoint for the Sympathetic Attributes API.
 *
 * <p>All accessors are valid only after the mod's bootstrap has bound the
 * services. Calling before throws {@link IllegalStateException}.</p>
 */
public final class SympatheticAttributesApi {

    /** Version of this API surface. */
    public static final String API_VERSION = "0.3.0";

    /**
     * Each field stays null until its internalBind method runs; null is what require and isReady
     * treat as unbound.
     */
    private static volatile LogicalAttributeRegistry logicalAttributes;
    private static volatile AttributeGrantService grantService;
    private static volatile ManaApi manaApi;
    private static volatile ItemGrantApi itemGrantApi;
    private static volatile DamageApi damageApi;

    private SympatheticAttributesApi() {}

    // ---------------------------------------------------------------------
    // Logical attributes
    // ---------------------------------------------------------------------

    public static LogicalAttributeRegistry attributes() {
        return require(logicalAttributes);
    }

    /** Register an external attribute. */
    public static boolean registerLogicalAttribute(LogicalAttributeDefinition definition) {
        // attributes() is evaluated before the null check, so an unbound registry throws
        // IllegalStateException even for a null definition; the boolean is whatever
        // registerExternal reports.
        return attributes().registerExternal(Objects.requireNonNull(definition, "definition"));
    }

    // ---------------------------------------------------------------------
    // Grants
    // ---------------------------------------------------------------------

    public static AttributeGrantService grants() {
        return require(grantService);
    }

    // ---------------------------------------------------------------------
    // Mana
    // ---------------------------------------------------------------------

    public static ManaApi mana() {
        return require(manaApi);
    }

    // ---------------------------------------------------------------------
    // Item grants
    // ---------------------------------------------------------------------

    public static ItemGrantApi items() {
        return require(itemGrantApi);
    }

    // ---------------------------------------------------------------------
    // Damage pipeline hook
    // ---------------------------------------------------------------------

    public static DamageApi damage() {
        return require(damageApi);
    }

    /**
     * True only when all five services are bound, so callers can test readiness instead of
     * catching the accessors' exception.
     */
    public static boolean isReady() {
        return logicalAttributes != null
                && grantService != null
                && manaApi != null
                && itemGrantApi != null
                && damageApi != null;
    }

    // ---------------------------------------------------------------------
    // Internal
    // ---------------------------------------------------------------------

    private static <T> T require(T service) {
        // Shared guard for every accessor; it uses one message for all services, so the exception
        // does not say which one is missing.
        if (service == null) {
            throw new IllegalStateException("Sympathetic Attributes API accessed before bootstrap completed");
        }
        return service;
    }

    /** Internal: called by bootstrap to bind the logical-attribute registry. */
    public static synchronized void internalBindLogicalAttributes(LogicalAttributeRegistry registry) {
        // Reassigning the parameter to its null-checked value keeps null out of the field; every
        // bind method repeats this pattern.
        registry = Objects.requireNonNull(registry, "registry");
        // Binding the same instance twice succeeds without change, so a repeated bootstrap bind is
        // harmless; a different instance throws and the old one stays bound.
        ensureSameOrUnbound("logical attribute registry", logicalAttributes, registry);
        logicalAttributes = registry;
    }

    /** Internal: called by bootstrap to bind the grant service. */
    public static synchronized void internalBindGrantService(AttributeGrantService service) {
        service = Objects.requireNonNull(service, "service");
        ensureSameOrUnbound("grant service", grantService, service);
        grantService = service;
    }

    /** Internal: called by bootstrap to bind the mana façade. */
    public static synchronized void internalBindManaApi(ManaApi api) {
        api = Objects.requireNonNull(api, "manaApi");
        ensureSameOrUnbound("mana API", manaApi, api);
        manaApi = api;
    }

    /** Internal: called by bootstrap to bind the item-grant façade. */
    public static synchronized void internalBindItemGrantApi(ItemGrantApi api) {
        api = Objects.requireNonNull(api, "itemGrantApi");
        ensureSameOrUnbound("item-grant API", itemGrantApi, api);
        itemGrantApi = api;
    }

    /** Internal: called by bootstrap to bind the damage-pipeline façade. */
    public static synchronized void internalBindDamageApi(DamageApi api) {
        api = Objects.requireNonNull(api, "damageApi");
        ensureSameOrUnbound("damage API", damageApi, api);
        damageApi = api;
    }

    private static void ensureSameOrUnbound(String name, Object current, Object replacement) {
        // Compares by identity, not equals, so two equal but distinct instances still count as a
        // conflict.
        if (current != null && current != replacement) {
            throw new IllegalStateException("Sympathetic Attributes " + name + " is already bound");
        }
    }
}
