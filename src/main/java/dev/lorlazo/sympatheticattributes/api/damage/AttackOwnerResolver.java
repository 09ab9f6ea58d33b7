package dev.lorlazo.sympatheticattributes.api.damage;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves a {@link DamageSource} to the {@link LivingEntity} that owns the attack. Returns
 * {@code null} when this resolver cannot tell the owner.
 */
@FunctionalInterface
public interface AttackOwnerResolver {
    /**
     * Null means this resolver cannot tell the owner; it does not signal an error.
     */
    @Nullable
    LivingEntity resolve(DamageSource source);
}
