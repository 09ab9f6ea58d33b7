package dev.lorlazo.sympatheticattributes.api.damage;

/**
 * Coarse projectile classification used by the damage API.
 */
public enum ProjectileKind {
    ARROW_LIKE,
    MAGIC_PROJECTILE,
    /**
     * Catch-all for projectiles that are neither arrow-like nor magic.
     */
    OTHER
}
