// Stand-in for Minecraft 1.21.1, written for this project: a firework rocket flying by its motion (no gravity)
// until its lifetime ends or it hits something; "shot at angle" when a shooter fires it sideways.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FireworkRocketEntity extends Projectile {
    private boolean shotAtAngle;
    private static final int LIFETIME = 30;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
        super(type, level);
    }

    public FireworkRocketEntity(Level level, Entity shooter, double x, double y, double z, boolean shotAtAngle) {
        this(EntityType.FIREWORK_ROCKET, level);
        setOwner(shooter);
        setPos(x, y, z);
        this.shotAtAngle = shotAtAngle;
    }

    public boolean isShotAtAngle() {
        return shotAtAngle;
    }

    @Override
    protected Vec3 afterFlight(Vec3 motion) {
        return motion;
    }

    @Override
    protected void onHitEntity(LivingEntity target) {
        discard();
    }

    @Override
    public void tick() {
        super.tick();
        if (tickCount > LIFETIME) discard();
    }
}
