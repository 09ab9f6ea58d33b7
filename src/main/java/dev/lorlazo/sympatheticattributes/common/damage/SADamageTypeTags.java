/*
 * Holds the tag keys for this mod's damage types, each built the same way in the damage type
 * registry under the mod's namespace. Some tags group types by kind and others set policy for
 * combat handling.
 */
package dev.lorlazo.sympatheticattributes.common.damage;

import dev.lorlazo.sympatheticattributes.SympatheticAttributes;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

/**
 * Code-side handles for this mod's damage-type tags.
 */
public final class SADamageTypeTags {
    private SADamageTypeTags() {}

    // Class membership.
    public static final TagKey<DamageType> IS_MAGIC =
            tag("is_magic");
    public static final TagKey<DamageType> IS_MAGIC_PROJECTILE =
            tag("is_magic_projectile");
    public static final TagKey<DamageType> IS_CURSE =
            tag("is_curse");

    public static final TagKey<DamageType> IS_COLD =
            tag("is_cold");
    public static final TagKey<DamageType> IS_FIRE =
            tag("is_fire");
    public static final TagKey<DamageType> IS_AUXILIARY =
            tag("is_auxiliary");
    public static final TagKey<DamageType> IS_EXECUTION =
            tag("is_execution");

    // Policy.
    public static final TagKey<DamageType> BYPASSES_ARMOR_ONLY =
            tag("bypasses_armor_only");
    public static final TagKey<DamageType> CANNOT_CRIT =
            tag("cannot_critically_strike");
    public static final TagKey<DamageType> CANNOT_LIFESTEAL =
            tag("cannot_lifesteal");
    public static final TagKey<DamageType> CANNOT_EXECUTE =
            tag("cannot_execute");
    /**
     * The post-damage handler checks this tag directly: a source carrying it deals no cold or fire
     * secondary damage, but lifesteal and execution are still evaluated.
     */
    public static final TagKey<DamageType> CANNOT_TRIGGER_AUXILIARY =
            tag("cannot_trigger_auxiliary_damage");

    /**
     * Creates only the key; which damage types belong to the tag comes from tag data loaded at
     * runtime, not from this code.
     */
    private static TagKey<DamageType> tag(String path) {
        return TagKey.create(Registries.DAMAGE_TYPE, SympatheticAttributes.id(path));
    }
}
