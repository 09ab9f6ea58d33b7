// Stand-in for Minecraft 1.21.1, written for this project: an arrow: base damage 2, gravity and drag in flight; a
// living entity it hits is hurt with an arrow damage source for ceil(speed × base damage).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private static final double BASE_DAMAGE = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    @Override
    protected Vec3 afterFlight(Vec3 motion) {
        return motion.scale(0.99).add(0.0, -0.05, 0.0);
    }

    @Override
    protected void onHitEntity(LivingEntity target) {
        int damage = (int) Math.ceil(Math.min(getDeltaMovement().length() * BASE_DAMAGE, Integer.MAX_VALUE));
        target.hurt(damageSources().arrow(this, getOwner()), damage);
        discard();
    }

    @Override
    public void tick() {
        super.tick();
        // No blocks to stick in: an arrow that has flown for a minute is gone.
        if (tickCount >= 1200) discard();
    }
}
