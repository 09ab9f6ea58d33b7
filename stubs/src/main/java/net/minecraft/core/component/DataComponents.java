// Stand-in for Minecraft 1.21.1, written for this project: the vanilla component types the stand-in items use
// (a crossbow's loaded projectile; the protection enchantment level of a worn armour piece).
package net.minecraft.core.component;

import net.minecraft.world.item.ItemStack;

public final class DataComponents {
    /** The projectile a loaded crossbow holds; transient here (not saved). */
    public static final DataComponentType<ItemStack> CHARGED_PROJECTILES = DataComponentType.<ItemStack>builder().build();
    /** Level of the protection enchantment on the stack; transient here (not saved). */
    public static final DataComponentType<Integer> PROTECTION = DataComponentType.<Integer>builder().build();

    private DataComponents() {
    }
}
