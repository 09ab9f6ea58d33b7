package dev.lorlazo.sympatheticattributes.api.mana;

import net.minecraft.world.entity.LivingEntity;

/**
 * Public facade for the Mana subsystem: read, spend, refund or fill an entity's mana.
 */
public interface ManaApi {

    /** Current stored mana. */
    double getMana(LivingEntity entity);

    /** Effective maximum mana. */
    double getMaxMana(LivingEntity entity);

    /** Effective regeneration rate per second. */
    double getRegenPerSecond(LivingEntity entity);

    /** Current mana as a fraction of the maximum. */
    double getManaFraction(LivingEntity entity);

    /** Set absolute mana. */
    void setMana(LivingEntity entity, double mana);

    /** Add (positive) or subtract (negative) mana. Returns the applied delta. */
    double addMana(LivingEntity entity, double delta);

    /** Fill the pool to max. */
    void fillMana(LivingEntity entity);

    /** True iff the entity has at least {@code amount} mana available. */
    boolean canConsume(LivingEntity entity, double amount);

    /**
     * Spend {@code amount} mana. Returns {@code true} when the amount was deducted,
     * {@code false} otherwise.
     */
    boolean tryConsume(LivingEntity entity, double amount);
}
