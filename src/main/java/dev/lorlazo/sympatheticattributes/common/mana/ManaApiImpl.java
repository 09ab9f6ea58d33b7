/*
 * Exposes the public mana API as a stateless singleton whose methods forward to the static
 * ManaService, where all clamping and attachment writes happen.
 */
package dev.lorlazo.sympatheticattributes.common.mana;

import dev.lorlazo.sympatheticattributes.api.mana.ManaApi;

import net.minecraft.world.entity.LivingEntity;

/** Default {@link ManaApi} implementation — straightforward delegation to {@link ManaService}. */
public final class ManaApiImpl implements ManaApi {

    /**
     * Shared instance; the private constructor keeps callers from making others.
     */
    public static final ManaApiImpl INSTANCE = new ManaApiImpl();

    private ManaApiImpl() {
    }

    @Override
    public double getMana(LivingEntity entity) {
        return ManaService.get(entity);
    }

    @Override
    public double getMaxMana(LivingEntity entity) {
        return ManaService.maxMana(entity);
    }

    @Override
    public double getRegenPerSecond(LivingEntity entity) {
        return ManaService.regenPerSecond(entity);
    }

    @Override
    public double getManaFraction(LivingEntity entity) {
        return ManaService.manaFraction(entity);
    }

    @Override
    public void setMana(LivingEntity entity, double value) {
        ManaService.set(entity, value);
    }

    @Override
    public double addMana(LivingEntity entity, double delta) {
        // Returns the change actually applied, not the new total, because ManaService.add clamps
        // to [0, max]: with 90 of 100 mana, adding 25 stores 100 and returns 10.
        double before = ManaService.get(entity);
        return ManaService.add(entity, delta) - before;
    }

    @Override
    public void fillMana(LivingEntity entity) {
        ManaService.fill(entity);
    }

    @Override
    public boolean canConsume(LivingEntity entity, double amount) {
        return ManaService.canConsume(entity, amount);
    }

    /**
     * A non-positive amount succeeds without touching mana; otherwise mana drops only when the
     * clamped current value covers the whole amount.
     */
    @Override
    public boolean tryConsume(LivingEntity entity, double amount) {
        return ManaService.tryConsume(entity, amount);
    }
}
