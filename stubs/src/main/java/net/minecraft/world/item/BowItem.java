// Stand-in for Minecraft 1.21.1, written for this project: the bow; releasing it looses an Arrow at the vanilla
// power for the ticks drawn, times 3, along the shooter's facing.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        ItemStack ammo = findAmmo(entity);
        float power = getPowerForTime(getUseDuration(stack, entity) - timeLeft);
        if (ammo.isEmpty() || power < 0.1F) return;
        if (!level.isClientSide()) {
            Arrow arrow = new Arrow(level, entity);
            arrow.shootFromRotation(entity.getXRot(), entity.getYRot(), power * 3.0F);
            level.addFreshEntity(arrow);
        }
        ammo.shrink(1);
    }

    /** Vanilla's draw curve: full power after 20 ticks. */
    public static float getPowerForTime(int charge) {
        float f = charge / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }
}
