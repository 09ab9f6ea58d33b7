// Stand-in for Minecraft 1.21.1, written for this project: a weapon that fires arrows taken from the shooter's
// inventory (the offhand first, then the inventory slots in order).
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public abstract class ProjectileWeaponItem extends Item {
    protected ProjectileWeaponItem(Properties properties) {
        super(properties);
    }

    /** The shooter's arrow stack, or EMPTY (non-players have none). */
    protected static ItemStack findAmmo(LivingEntity shooter) {
        if (!(shooter instanceof Player player)) return ItemStack.EMPTY;
        Inventory inv = player.getInventory();
        if (inv.offhand.get(0).is(Items.ARROW)) return inv.offhand.get(0);
        for (ItemStack stack : inv.items) {
            if (stack.is(Items.ARROW)) return stack;
        }
        return ItemStack.EMPTY;
    }
}
