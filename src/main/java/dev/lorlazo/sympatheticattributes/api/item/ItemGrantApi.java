package dev.lorlazo.sympatheticattributes.api.item;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * API for reading and assigning Sympathetic attribute grants on an item stack's
 * {@link ItemAttributeGrants} component.
 */
public interface ItemGrantApi {

    /**
     * Returns the grants stored in the given stack's {@code ItemAttributeGrants} component.
     */
    List<ItemAttributeGrant> componentGrants(ItemStack stack);

    /**
     * Returns the grants that currently take effect for the given stack.
     */
    List<ItemAttributeGrant> effectiveGrants(ItemStack stack);

    /**
     * Adds or replaces, by source id, one grant on the stack.
     *
     * @return whether the stack was updated
     */
    boolean upsert(ItemStack stack, ItemAttributeGrant grant);

    /**
     * Removes the grant with the given source id from the stack.
     *
     * @return whether a grant was removed
     */
    boolean removeSource(ItemStack stack, ResourceLocation sourceId);
}
