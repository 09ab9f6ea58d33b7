package dev.lorlazo.sympatheticattributes.api.damage;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * Classifies a projectile {@link Entity} into a {@link ProjectileKind}. Returns {@code null} for
 * projectiles this classifier does not know.
 */
@FunctionalInterface
public interface ProjectileClassifier {
    /**
     * Null means this classifier does not know the projectile; OTHER is a definite kind, not
     * "unknown".
     */
    @Nullable
    ProjectileKind classify(Entity projectile);
}
