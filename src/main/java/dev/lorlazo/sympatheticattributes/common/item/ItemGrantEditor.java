package dev.lorlazo.sympatheticattributes.common.item;

import dev.lorlazo.sympatheticattributes.api.item.ActivationLocation;
import dev.lorlazo.sympatheticattributes.api.item.ItemAttributeGrant;
import dev.lorlazo.sympatheticattributes.api.item.ItemAttributeGrants;
import dev.lorlazo.sympatheticattributes.common.registry.SADataComponents;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Thin helpers for reading and writing the grant set stored on an {@link ItemStack}'s
 * data component, so there is one place that touches the component.
 *
 * <p>Note: item-data-map grants are not represented here.
 */
public final class ItemGrantEditor {
    private ItemGrantEditor() {}

    /** The component grants on the stack, or {@link ItemAttributeGrants#EMPTY}. Never null. */
    public static ItemAttributeGrants get(ItemStack stack) {
        // getOrDefault means callers never see null when the component is absent.
        return stack.getOrDefault(SADataComponents.ATTRIBUTE_GRANTS.get(), ItemAttributeGrants.EMPTY);
    }

    /** Replaces the component grants on the stack; an empty set removes the component entirely. */
    public static void set(ItemStack stack, ItemAttributeGrants grants) {
        // An empty set removes the component instead of storing it. ItemGrantService.hasGrants
        // tests stack.has, so a stored empty set would still count as grant-bearing.
        if (grants == null || grants.isEmpty()) {
            stack.remove(SADataComponents.ATTRIBUTE_GRANTS.get());
        } else {
            stack.set(SADataComponents.ATTRIBUTE_GRANTS.get(), grants);
        }
    }

    /**
     * This goes straight to set, so unlike ItemGrantApiImpl.upsert there is no logical-side or
     * canAccept check.
     */
    public static void add(ItemStack stack, ItemAttributeGrant grant) {
        set(stack, get(stack).withAdded(grant));
    }

    /** Removes every component grant that targets {@code attributeId}; returns the count removed. */
    public static int removeByAttribute(ItemStack stack, ResourceLocation attributeId) {
        ItemAttributeGrants before = get(stack);
        ItemAttributeGrants after = before.without(g -> g.attributeId().equals(attributeId));
        set(stack, after);
        // The count is the size drop. set runs even when nothing matched, which leaves an absent
        // component absent.
        return before.size() - after.size();
    }

    /** Removes every component grant at {@code activation}; returns the count removed. */
    public static int removeByActivation(ItemStack stack, ActivationLocation activation) {
        ItemAttributeGrants before = get(stack);
        ItemAttributeGrants after = before.without(g -> g.activation() == activation);
        set(stack, after);
        return before.size() - after.size();
    }

    /** Removes all component grants. Returns how many were removed. */
    public static int clear(ItemStack stack) {
        // The count is read before removal, so clearing a stack with no component returns 0.
        int n = get(stack).size();
        stack.remove(SADataComponents.ATTRIBUTE_GRANTS.get());
        return n;
    }
}
