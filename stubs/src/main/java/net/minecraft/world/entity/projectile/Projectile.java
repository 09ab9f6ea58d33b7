// Stand-in for Minecraft 1.21.1, written for this project: a shot entity with an owner; each tick it moves by its
// motion and hits the nearest living entity (other than its owner) its path crosses.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class Projectile extends Entity {
    @Nullable private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        this.owner = owner;
    }

    @Nullable
    public Entity getOwner() {
        return owner;
    }

    /** Sets the motion to {@code velocity} along the facing of pitch {@code xRot} and yaw {@code yRot} (degrees). */
    public void shootFromRotation(float xRot, float yRot, float velocity) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(yRot);
        setDeltaMovement(new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)).scale(velocity));
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 from = position();
        Vec3 to = from.add(getDeltaMovement());
        LivingEntity hit = null;
        double nearest = Double.MAX_VALUE;
        AABB path = new AABB(Math.min(from.x, to.x), Math.min(from.y, to.y), Math.min(from.z, to.z),
                Math.max(from.x, to.x), Math.max(from.y, to.y), Math.max(from.z, to.z)).inflate(2.0);
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, path, e -> e != owner && e.isAlive())) {
            double t = entryFraction(from, to, target.getBoundingBox().inflate(0.3));
            if (t < nearest) {
                nearest = t;
                hit = target;
            }
        }
        if (hit != null) {
            setPos(from.x + (to.x - from.x) * nearest, from.y + (to.y - from.y) * nearest, from.z + (to.z - from.z) * nearest);
            onHitEntity(hit);
            if (isRemoved()) return;
        }
        setPos(to.x, to.y, to.z);
        setDeltaMovement(afterFlight(getDeltaMovement()));
    }

    /** The motion for the next tick (drag, gravity). */
    protected abstract Vec3 afterFlight(Vec3 motion);

    protected abstract void onHitEntity(LivingEntity target);

    /** Where along from→to (0..1) the segment enters {@code box}; MAX_VALUE when it misses. */
    private static double entryFraction(Vec3 from, Vec3 to, AABB box) {
        double[] o = {from.x, from.y, from.z};
        double[] d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        double enter = 0.0;
        double exit = 1.0;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-9) {
                if (o[i] < min[i] || o[i] > max[i]) return Double.MAX_VALUE;
            } else {
                double a = (min[i] - o[i]) / d[i];
                double b = (max[i] - o[i]) / d[i];
                enter = Math.max(enter, Math.min(a, b));
                exit = Math.min(exit, Math.max(a, b));
            }
        }
        return enter <= exit ? enter : Double.MAX_VALUE;
    }
}
