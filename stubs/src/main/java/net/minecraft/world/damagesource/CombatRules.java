// Stand-in for Minecraft 1.21.1, written for this project: vanilla's armour and protection damage formulas.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public final class CombatRules {
    private CombatRules() {
    }

    /** Damage left after armour: toughness softens how much a big hit cuts through. */
    public static float getDamageAfterAbsorb(LivingEntity entity, float damage, DamageSource source, float armor,
            float toughness) {
        float softening = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor * 0.2F, Math.min(20.0F, armor - damage / softening));
        float fraction = Math.max(0.0F, Math.min(1.0F, effective / 25.0F));
        return damage * (1.0F - fraction);
    }

    /** Damage left after protection points (capped at 20, 4% each). */
    public static float getDamageAfterMagicAbsorb(float damage, float protection) {
        float points = Math.max(0.0F, Math.min(20.0F, protection));
        return damage * (1.0F - points / 25.0F);
    }
}
