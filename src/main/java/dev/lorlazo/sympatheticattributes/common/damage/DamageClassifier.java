package dev.lorlazo.sympatheticattributes.common.damage;

import dev.lorlazo.sympatheticattributes.api.damage.AttackOwnerResolver;
import dev.lorlazo.sympatheticattributes.api.damage.ProjectileClassifier;
import dev.lorlazo.sympatheticattributes.api.damage.ProjectileKind;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;

import org.jetbrains.annotations.Nullable;

/**
 * Centralized damage/projectile classification.
 *
 * <p>Extensibility is exposed through {@link AttackOwnerResolver} and
 * {@link ProjectileClassifier} (registered via {@code DamageApi}).
 * Implementations are iterated most recently registered first; the first non-null
 * result wins (registered implementations are inserted at the front so they override
 * the built-in defaults).
 */
public final class DamageClassifier {

    /**
     * NeoForge's shared is_magic tag. It is checked alongside this mod's tags so magic damage
     * types tagged by other mods also count.
     */
    private static final TagKey<DamageType> NEOFORGE_IS_MAGIC =
            TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("neoforge", "is_magic"));

    /**
     * Copy-on-write lists let registration happen while damage handling is iterating, with no
     * ConcurrentModificationException. Registrations are rare and reads happen on every hit.
     */
    private static final List<AttackOwnerResolver> RESOLVERS = new CopyOnWriteArrayList<>();
    private static final List<ProjectileClassifier> PROJECTILE_CLASSIFIERS = new CopyOnWriteArrayList<>();

    static {
        // Default resolver, checked last so registered (inserted-at-front) resolvers take priority.
        RESOLVERS.add(DamageClassifier::defaultResolve);
    }

    private DamageClassifier() {
    }

    // --- Extension points ------------------------------------------------------------------

    public static void registerOwnerResolver(AttackOwnerResolver resolver) {
        // Inserted at the front, so the newest registration is consulted first and the default
        // resolver stays last. Example: registering A and then B gives the order B, A, default.
        RESOLVERS.add(0, resolver);
    }

    public static void registerProjectileClassifier(ProjectileClassifier classifier) {
        // This list holds no built-in entry. The instanceof check after the loop in
        // classifyProjectile is the default.
        PROJECTILE_CLASSIFIERS.add(0, classifier);
    }

    // --- Projectile classification ---------------------------------------------------------

    /**
     * Canonical projectile classification.
     * Registered {@link ProjectileClassifier}s are consulted first; the defaults below are the
     * fallback. Arrow-likes subclass {@link AbstractArrow}; normal thrown projectiles are other.
     */
    public static ProjectileKind classifyProjectile(@Nullable Entity projectile) {
        // Melee and environmental sources have no direct entity, so registered classifiers never
        // receive null.
        if (projectile == null) {
            return ProjectileKind.OTHER;
        }
        for (ProjectileClassifier classifier : PROJECTILE_CLASSIFIERS) {
            ProjectileKind kind = classifier.classify(projectile);
            if (kind != null) {
                return kind;
            }
        }
        // The defaults only yield ARROW_LIKE or OTHER. MAGIC_PROJECTILE can come only from a
        // registered classifier.
        return projectile instanceof AbstractArrow ? ProjectileKind.ARROW_LIKE : ProjectileKind.OTHER;
    }

    // --- Owner resolution ------------------------------------------------------------------

    /**
     * Resolves the living entity responsible for a damage source.
     * <ul>
     *     <li>registered resolvers are consulted first</li>
     *     <li>living attacker → that entity</li>
     *     <li>projectile with a living owner → that owner</li>
     * </ul>
     * Unknown/environmental sources resolve to {@code null}.
     */
    @Nullable
    public static LivingEntity resolveOwner(DamageSource source) {
        for (AttackOwnerResolver resolver : RESOLVERS) {
            LivingEntity owner = resolver.resolve(source);
            if (owner != null) {
                return owner;
            }
        }
        // Reached only when every resolver, including the default, returns null.
        return null;
    }

    @Nullable
    private static LivingEntity defaultResolve(DamageSource source) {
        // The causing entity is checked before the direct entity. The projectile-owner branch only
        // matters when the causing entity is not living.
        if (source.getEntity() instanceof LivingEntity living) {
            return living;
        }
        if (source.getDirectEntity() instanceof Projectile projectile
                && projectile.getOwner() instanceof LivingEntity owner) {
            return owner;
        }
        return null;
    }

    // --- Damage family predicates ----------------------------------------------------------

    /** Magic = tagged as magic or magic projectile, or NeoForge's is_magic tag. */
    public static boolean isMagic(DamageSource source) {
        // This checks tags only. A projectile that a classifier marks MAGIC_PROJECTILE without the
        // tag satisfies isMagicProjectile but not isMagic.
        return source.is(SADamageTypeTags.IS_MAGIC)
                || source.is(SADamageTypeTags.IS_MAGIC_PROJECTILE)
                || source.is(NEOFORGE_IS_MAGIC);
    }

    public static boolean isMagicProjectile(DamageSource source) {
        return source.is(SADamageTypeTags.IS_MAGIC_PROJECTILE)
                || classifyProjectile(source.getDirectEntity()) == ProjectileKind.MAGIC_PROJECTILE;
    }

    public static boolean isCurse(DamageSource source) {
        return source.is(SADamageTypeTags.IS_CURSE);
    }

    public static boolean isProjectile(DamageSource source) {
        return source.is(DamageTypeTags.IS_PROJECTILE);
    }

    public static boolean isArrowLike(DamageSource source) {
        // Based on the direct entity's class, not on a damage tag, so it does not depend on
        // DamageTypeTags.IS_PROJECTILE.
        return classifyProjectile(source.getDirectEntity()) == ProjectileKind.ARROW_LIKE;
    }

    public static boolean isAuxiliary(DamageSource source) {
        return source.is(SADamageTypeTags.IS_AUXILIARY);
    }

    public static boolean cannotCrit(DamageSource source) {
        return source.is(SADamageTypeTags.CANNOT_CRIT);
    }

    public static boolean cannotLifesteal(DamageSource source) {
        return source.is(SADamageTypeTags.CANNOT_LIFESTEAL);
    }

    public static boolean cannotExecute(DamageSource source) {
        return source.is(SADamageTypeTags.CANNOT_EXECUTE);
    }
}
