/*
 * Defines the item_grants data map, which assigns an ItemAttributeGrants value per item in the
 * item registry, decoded from datapack JSON by its codec. onRegister must be subscribed to
 * RegisterDataMapTypesEvent, or the map is never registered.
 */
package dev.lorlazo.sympatheticattributes.common.registry;

import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.api.item.ItemAttributeGrants;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

/**
 * Data map assigning attribute grants to items.
 */
public final class SADataMaps {

    /**
     * The builder sets no sync option, so this map is only loaded server-side.
     */
    public static final DataMapType<Item, ItemAttributeGrants> ITEM_GRANTS = DataMapType.builder(
                    SympatheticAttributes.id("item_grants"),
                    Registries.ITEM,
                    ItemAttributeGrants.CODEC)
            .build();

    private SADataMaps() {}

    public static void onRegister(RegisterDataMapTypesEvent event) {
        event.register(ITEM_GRANTS);
    }
}
