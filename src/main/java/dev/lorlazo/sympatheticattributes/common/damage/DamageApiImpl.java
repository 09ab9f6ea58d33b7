/*
 * Exposes DamageClassifier through the DamageApi interface as one shared instance. The
 * registration methods reject null before inserting the resolver or classifier at the front of
 * DamageClassifier's lists, and the query methods delegate to its lookups.
 */
package dev.lorlazo.sympatheticattributes.common.damage;

import dev.lorlazo.sympatheticattributes.api.damage.AttackOwnerResolver;
import dev.lorlazo.sympatheticattributes.api.damage.DamageApi;
import dev.lorlazo.sympatheticattributes.api.damage.ProjectileClassifier;
import dev.lorlazo.sympatheticattributes.api.damage.ProjectileKind;

import java.util.Objects;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public final class DamageApiImpl implements DamageApi {

    public static final DamageApiImpl INSTANCE = new DamageApiImpl();

    private DamageApiImpl() {
    }

    @Override
    public void registerAttackOwnerResolver(AttackOwnerResolver resolver) {
        DamageClassifier.registerOwnerResolver(Objects.requireNonNull(resolver, "resolver"));
    }

    @Override
    public void registerProjectileClassifier(ProjectileClassifier classifier) {
        DamageClassifier.registerProjectileClassifier(Objects.requireNonNull(classifier, "classifier"));
    }

    @Override
    public @Nullable LivingEntity resolveOwner(DamageSource source) {
        // A null source short-circuits to null here, so the registered resolvers are never called
        // with null.
        return source == null ? null : DamageClassifier.resolveOwner(source);
    }

    @Override
    public ProjectileKind classifyProjectile(Entity projectile) {
        // No null check is needed here: DamageClassifier.classifyProjectile returns OTHER for a
        // null entity.
        return DamageClassifier.classifyProjectile(projectile);
    }
}
