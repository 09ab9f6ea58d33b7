package dev.lorlazo.sympatheticattributes.common.damage;

import dev.lorlazo.sympatheticattributes.SympatheticAttributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** This mod's damage type keys, used in code to construct {@code DamageSource}s for secondary effects. */
public final class SADamageTypes {
    private SADamageTypes() {}

    /**
     * Each key needs a matching damage type in the mod's data under the same path, or source()
     * fails for it.
     */
    public static final ResourceKey<DamageType> COLD = key("cold");
    public static final ResourceKey<DamageType> FIRE = key("fire");
    public static final ResourceKey<DamageType> CURSE = key("curse");
    public static final ResourceKey<DamageType> MAGIC_PROJECTILE = key("magic_projectile");
    public static final ResourceKey<DamageType> EXECUTION = key("execution");

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, SympatheticAttributes.id(path));
    }

    /**
     * A {@code DamageSource} of the given type with {@code owner} as both the causing and the
     * direct entity.
     */
    public static DamageSource source(Level level, ResourceKey<DamageType> type, Entity owner) {
        // Throws if the damage type registry or the keyed type is absent, rather than returning a
        // fallback source.
        Holder<DamageType> holder = level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(type);
        // With the owner as the direct entity, these secondary hits carry no projectile.
        return new DamageSource(holder, owner, owner);
    }
}
