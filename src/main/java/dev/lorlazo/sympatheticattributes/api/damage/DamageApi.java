package dev.lorlazo.sympatheticattributes.api.damage;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Damage extension points: attack owner resolution and projectile classification.
 */
public interface DamageApi {

    /**
     * Registers an {@link AttackOwnerResolver} consulted by {@link #resolveOwner}.
     */
    void registerAttackOwnerResolver(AttackOwnerResolver resolver);

    /**
     * Registers a {@link ProjectileClassifier} consulted by {@link #classifyProjectile}.
     */
    void registerProjectileClassifier(ProjectileClassifier classifier);

    /**
     * Resolves the owning attacker for a {@link DamageSource}.
     *
     * @return the owner, or {@code null} if none is known
     */
    @Nullable
    LivingEntity resolveOwner(DamageSource source);

    /**
     * Classifies a projectile into a {@link ProjectileKind}.
     */
    ProjectileKind classifyProjectile(Entity projectile);
}
