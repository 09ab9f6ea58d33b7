package dev.lorlazo.sympatheticattributes.common.mana;

import dev.lorlazo.sympatheticattributes.common.config.SAServerConfig;
import dev.lorlazo.sympatheticattributes.common.misc.RegenGate;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttachments;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Mana's {@link EntityTickEvent.Post} subscriber: invokes {@link ManaService#tickRegen} every
 * {@link ManaService#tickInterval()} ticks on the server for living entities not paused by recent damage, and carries
 * mana across player clones. Client-side is ignored because mana is server-authoritative.
 */
@EventBusSubscriber(modid = "sympathetic_attributes")
public final class SAManaEvents {

    private SAManaEvents() {
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // Only the server writes mana; clients never run regen here.
        if (!(event.getEntity() instanceof LivingEntity living) || living.level().isClientSide()) return;
        // Phase comes from each entity's own tickCount, so entities pulse on different ticks. A
        // pause skips the pulse entirely and does not defer it.
        if (living.tickCount % ManaService.tickInterval() == 0 && !RegenGate.pausedByDamage(living)) {
            ManaService.tickRegen(living);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        Player original = event.getOriginal();
        Player fresh = event.getEntity();
        // Raw attachment value; set below clamps it against the fresh body's MAX_MANA.
        double previous = original.getData(SAAttachments.CURRENT_MANA.get());
        if (event.isWasDeath()) {
            // Fresh body — carry the old mana over only when the server config does not refill on respawn.
            if (!SAServerConfig.MANA_REFILL_ON_RESPAWN.get()) {
                // With refill enabled nothing is written here, so the fresh body keeps the value
                // it spawned with.
                ManaService.set(fresh, previous);
            }
        } else {
            // End-portal return — carry current mana across.
            ManaService.set(fresh, previous);
        }
    }
}
