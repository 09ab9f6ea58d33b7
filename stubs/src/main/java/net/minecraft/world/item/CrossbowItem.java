// Stand-in for Minecraft 1.21.1, written for this project: the crossbow; held for its charge duration and released,
// it loads an arrow from the shooter's inventory (stored in the CHARGED_PROJECTILES component).
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Properties properties) {
        super(properties);
    }

    /** Vanilla's 25 ticks (1.25 s); a mixin scales it by the shooter's draw speed. */
    public static int getChargeDuration(ItemStack stack, LivingEntity shooter) {
        return 25;
    }

    public static boolean isCharged(ItemStack stack) {
        return stack.has(DataComponents.CHARGED_PROJECTILES);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return getChargeDuration(stack, entity) + 3;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.CROSSBOW;
    }

    @Override
    public boolean useOnRelease(ItemStack stack) {
        return stack.is(this);
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        int charged = getUseDuration(stack, entity) - timeLeft;
        ItemStack ammo = findAmmo(entity);
        if (charged >= getChargeDuration(stack, entity) && !isCharged(stack) && !ammo.isEmpty()) {
            stack.set(DataComponents.CHARGED_PROJECTILES, ammo.split(1));
        }
    }
}
