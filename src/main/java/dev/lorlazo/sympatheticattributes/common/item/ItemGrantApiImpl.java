/*
 * Reads and edits the attribute grants attached to item stacks. Reads return the stack's own
 * component grants, with effectiveGrants appending the item type's data-map grants after them.
 * Writes go through ItemGrantEditor only on the logical server. Each write reports true only when
 * a new grant set was stored on the stack.
 */
package dev.lorlazo.sympatheticattributes.common.item;

import dev.lorlazo.sympatheticattributes.api.item.ItemAttributeGrant;
import dev.lorlazo.sympatheticattributes.api.item.ItemAttributeGrants;
import dev.lorlazo.sympatheticattributes.api.item.ItemGrantApi;
import dev.lorlazo.sympatheticattributes.common.registry.SADataMaps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.LogicalSide;
import net.neoforged.fml.util.thread.EffectiveSide;

/**
 * {@link ItemGrantApi} implementation backed by the item's grant data component.
 */
public final class ItemGrantApiImpl implements ItemGrantApi {
    /**
     * Shared instance; the private constructor below keeps it the only one.
     */
    public static final ItemGrantApiImpl INSTANCE = new ItemGrantApiImpl();

    private ItemGrantApiImpl() {}

    @Override
    public List<ItemAttributeGrant> componentGrants(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return List.of();
        return ItemGrantEditor.get(stack).grants();
    }

    @Override
    public List<ItemAttributeGrant> effectiveGrants(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return List.of();
        List<ItemAttributeGrant> component = ItemGrantEditor.get(stack).grants();

        ItemAttributeGrants dataMap = stack.getItemHolder().getData(SADataMaps.ITEM_GRANTS);
        // When the data map adds nothing, the component list is returned as it came from the
        // editor, with no extra copy.
        if (dataMap == null || dataMap.isEmpty()) return component;

        // Component grants come first, then data-map grants; List.copyOf makes the combined result
        // unmodifiable.
        List<ItemAttributeGrant> all = new ArrayList<>(component.size() + dataMap.size());
        all.addAll(component);
        all.addAll(dataMap.grants());
        return List.copyOf(all);
    }

    @Override
    public boolean upsert(ItemStack stack, ItemAttributeGrant grant) {
        // Client-side calls and null or empty input write nothing and report false.
        if (!isLogicalServer() || stack == null || stack.isEmpty() || grant == null) return false;
        ItemAttributeGrants before = ItemGrantEditor.get(stack);
        // A grant whose source id the current set refuses is dropped without touching the stack.
        if (!before.canAccept(grant.sourceId())) return false;
        ItemAttributeGrants after = before.withUpserted(grant);
        // Identity check: when withUpserted hands back the same instance, nothing is written and
        // false is returned.
        if (after == before) return false;
        ItemGrantEditor.set(stack, after);
        return true;
    }

    @Override
    public boolean removeSource(ItemStack stack, ResourceLocation sourceId) {
        if (!isLogicalServer() || stack == null || stack.isEmpty() || sourceId == null) return false;
        ItemAttributeGrants before = ItemGrantEditor.get(stack);
        ItemAttributeGrants after = before.withoutSource(sourceId);
        // Same identity rule as upsert: an unchanged instance means no write and a false result.
        if (after == before) return false;
        ItemGrantEditor.set(stack, after);
        return true;
    }

    /**
     * EffectiveSide answers for the calling thread, so a call from a client thread counts as
     * not-server.
     */
    private static boolean isLogicalServer() {
        return EffectiveSide.get() == LogicalSide.SERVER;
    }
}
