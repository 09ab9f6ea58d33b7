/*
 * Registers the item data component type attribute_grants, which holds an ItemAttributeGrants
 * value on a stack. The value is saved with that type's codec and sent to clients with its stream
 * codec; init must hook the register to the mod bus.
 */
package dev.lorlazo.sympatheticattributes.common.registry;

import dev.lorlazo.sympatheticattributes.api.item.ItemAttributeGrants;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SADataComponents {

    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "sympathetic_attributes");

    /**
     * Both codecs are required: without persistent the value would not be saved, and without
     * networkSynchronized clients would not see it.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemAttributeGrants>> ATTRIBUTE_GRANTS =
            DATA_COMPONENTS.registerComponentType(
                    "attribute_grants",
                    builder -> builder.persistent(ItemAttributeGrants.CODEC)
                            .networkSynchronized(ItemAttributeGrants.STREAM_CODEC));

    private SADataComponents() {}

    public static void init(IEventBus modBus) {
        DATA_COMPONENTS.register(modBus);
    }
}
