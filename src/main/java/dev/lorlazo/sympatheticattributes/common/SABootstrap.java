package dev.lorlazo.sympatheticattributes.common;

import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.common.attribute.LogicalAttributeRegistryImpl;
import dev.lorlazo.sympatheticattributes.common.attribute.SAEntityAttributes;
import dev.lorlazo.sympatheticattributes.common.damage.DamageApiImpl;
import dev.lorlazo.sympatheticattributes.common.item.ItemGrantApiImpl;
import dev.lorlazo.sympatheticattributes.common.mana.ManaApiImpl;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttachments;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttributes;
import dev.lorlazo.sympatheticattributes.common.registry.SADataComponents;
import dev.lorlazo.sympatheticattributes.common.registry.SALogicalAttributes;
import dev.lorlazo.sympatheticattributes.common.source.AttributeGrantServiceImpl;

import net.neoforged.bus.api.IEventBus;

/**
 * Central mod-construction wiring: builds the logical registry, seeds the
 * built-in vocabulary, binds every engine service behind the public API, and
 * attaches the deferred registers to the mod bus.
 */
public final class SABootstrap {

    /**
     * Null until init runs.
     */
    private static LogicalAttributeRegistryImpl logicalAttributes;

    private SABootstrap() {}

    /**
     * Runs during mod construction.
     *
     * @param modBus the mod event bus
     */
    public static void init(IEventBus modBus) {
        // 1. Fresh logical registry + built-in vocabulary + aliases.
        logicalAttributes = new LogicalAttributeRegistryImpl();
        // The built-ins are seeded before the registry is published through the API, so API
        // callers never see it without them. The registry is not frozen here.
        SALogicalAttributes.bootstrap(logicalAttributes);
        SympatheticAttributesApi.internalBindLogicalAttributes(logicalAttributes);

        // 2. Services.
        SympatheticAttributesApi.internalBindGrantService(AttributeGrantServiceImpl.INSTANCE);
        // Each service is a shared singleton instance.
        SympatheticAttributesApi.internalBindManaApi(ManaApiImpl.INSTANCE);
        SympatheticAttributesApi.internalBindItemGrantApi(ItemGrantApiImpl.INSTANCE);
        SympatheticAttributesApi.internalBindDamageApi(DamageApiImpl.INSTANCE);

        // 3. Deferred registers: Minecraft attributes, data components and
        //    attachments, plus the entity attribute listener.
        SAAttributes.init(modBus);
        SADataComponents.init(modBus);
        SAAttachments.init(modBus);
        // The listener reads SAAttributes holders, which only resolve once the attribute register
        // attached above has run on this bus.
        modBus.addListener(SAEntityAttributes::onModifyAttributes);

        SympatheticAttributes.LOGGER.info("Sympathetic Attributes core bootstrapped (API {})",
                SympatheticAttributesApi.API_VERSION);
    }

    /** Bound during {@link #init}; non-null afterwards. */
    public static LogicalAttributeRegistryImpl logicalAttributes() {
        // Returns null if called before init.
        return logicalAttributes;
    }
}
