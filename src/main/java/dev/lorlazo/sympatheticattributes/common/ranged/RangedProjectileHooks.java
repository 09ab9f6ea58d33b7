package dev.lorlazo.sympatheticattributes.common.ranged;

import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.api.damage.ProjectileKind;
import dev.lorlazo.sympatheticattributes.common.damage.DamageClassifier;
import dev.lorlazo.sympatheticattributes.common.math.SAMath;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttachments;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

/**
 * The Minecraft-aware part of projectile velocity. Eligibility, the
 * idempotency attachment and the zero-motion guard live here.
 */
public final class RangedProjectileHooks {

    /** Projectiles whose classification is OTHER but whose velocity should
     *  still be scaled. */
    public static final TagKey<EntityType<?>> VELOCITY_PROJECTILES = TagKey.create(
            Registries.ENTITY_TYPE, SympatheticAttributes.id("ranged/velocity_projectiles"));

    private RangedProjectileHooks() {
    }

    public static boolean isEligible(Projectile projectile) {
        // A projectile qualifies if it is classified as anything but OTHER, is tagged, or is a
        // firework shot at an angle.
        return DamageClassifier.classifyProjectile(projectile) != ProjectileKind.OTHER
                || projectile.getType().is(VELOCITY_PROJECTILES)
                // Fireworks shot at an angle (crossbow-fired) count as well.
                || projectile instanceof FireworkRocketEntity rocket
                        && rocket.isShotAtAngle();
    }

    /** Stores the shooter's arrow-damage multiplier on an arrow-like
     *  projectile at launch, once. */
    private static void snapshotDamage(Projectile projectile, LivingEntity shooter) {
        // Only the first snapshot is kept; later launches never overwrite it.
        if (DamageClassifier.classifyProjectile(projectile) == ProjectileKind.ARROW_LIKE
                && !projectile.hasData(SAAttachments.ARROW_DAMAGE_MULTIPLIER.get())) {
            projectile.setData(SAAttachments.ARROW_DAMAGE_MULTIPLIER.get(),
                    SAMath.outgoingMultiplier(RangedSupport.arrowDamage(shooter), 0D));
        }
    }

    /** Scales the launch speed once for an eligible server-side projectile
     *  with a living owner. */
    public static float launchSpeed(Projectile projectile, float speed) {
        // Left unchanged when the speed is zero or non-finite, on the client, when the projectile
        // is ineligible, when there is no living owner, or when it is already scaled.
        if (speed == 0.0F || !Float.isFinite(speed) || projectile.level().isClientSide() || !isEligible(projectile)
                || !(projectile.getOwner() instanceof LivingEntity shooter)
                || Boolean.TRUE.equals(projectile.getData(SAAttachments.VELOCITY_SCALED.get()))) {
            return speed;
        }
        // Damage is captured from the shooter at the same moment the velocity is read.
        snapshotDamage(projectile, shooter);
        double scaled = RangedMath.launchVelocity(speed, RangedSupport.arrowVelocity(shooter));
        // The flag makes finishLaunch and later calls skip this projectile, so scaling happens
        // once.
        projectile.setData(SAAttachments.VELOCITY_SCALED.get(), true);
        // A result outside the float range keeps the original speed.
        return Math.abs(scaled) <= Float.MAX_VALUE ? (float) scaled : speed;
    }

    /** Scales the motion after launch unless the speed was already scaled. */
    public static void finishLaunch(Projectile projectile) {
        if (!isEligible(projectile)
                || !(projectile.getOwner() instanceof LivingEntity shooter)) {
            return;
        }
        if (Boolean.TRUE.equals(projectile.getData(SAAttachments.VELOCITY_SCALED.get()))) {
            return;
        }
        Vec3 motion = projectile.getDeltaMovement();
        // A squared length of at most 1e-12 means a speed of at most 1e-6; scaling that would
        // change nothing useful.
        if (motion.lengthSqr() <= 1.0E-12D
                || !Double.isFinite(motion.x) || !Double.isFinite(motion.y) || !Double.isFinite(motion.z)) {
            // Resting or non-finite motion: nothing to scale.
            return;
        }
        snapshotDamage(projectile, shooter);
        projectile.setDeltaMovement(motion.scale(RangedMath.factor(RangedSupport.arrowVelocity(shooter))));
        projectile.setData(SAAttachments.VELOCITY_SCALED.get(), true);
        // Flags the new motion so it is sent on.
        projectile.hasImpulse = true;
    }
}
