package dev.lorlazo.sympatheticattributes.common.misc;

import dev.lorlazo.sympatheticattributes.common.config.SAServerConfig;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttachments;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * The shared "paused by recent damage" window: when {@link SAServerConfig#REGEN_PAUSES_ON_DAMAGE} is on, a living
 * entity's natural regeneration skips while it sits inside {@value #PAUSE_TICKS} ticks of its last hit.
 *
 * <p>The single source of truth for the gate is the {@link SAAttachments#LAST_DAMAGE_TICK last-damage timestamp}
 * attachment. {@link LivingDamageEvent.Post} stamps it with the level's game time, and every regen consumer ({@link
 * dev.lorlazo.sympatheticattributes.common.mana.ManaService} via its tick handler) calls {@link #pausedByDamage}
 * to decide whether to skip. Centralising the stamp + window here means a new regen system opts in with no duplicated
 * event handler.
 */
@EventBusSubscriber(modid = "sympathetic_attributes")
public final class RegenGate {

    /**
     * Server ticks a target must go untouched before regen resumes (~5 s).
     */
    private static final long PAUSE_TICKS = 100L;

    private RegenGate() {
    }

    /**
     * Stamps the damaged entity's {@link SAAttachments#LAST_DAMAGE_TICK last-damage tick} with the current game time.
     */
    @SubscribeEvent
    public static void onDamage(LivingDamageEvent.Post event) {
        // Stamps on every post-damage event, so each hit restarts the window.
        LivingEntity entity = event.getEntity();
        // Regen is server-authoritative; the attachment only matters (and is only read) on the server.
        if (entity.level().isClientSide()) return;
        // Level game time, not the entity's tickCount, so the window runs on the world clock.
        entity.setData(SAAttachments.LAST_DAMAGE_TICK.get(), entity.level().getGameTime());
    }

    /**
     * Whether natural regen should be withheld for {@code entity} right now. Always {@code false} unless {@link
     * SAServerConfig#REGEN_PAUSES_ON_DAMAGE} is enabled; otherwise true while the entity is still inside the {@value
     * #PAUSE_TICKS}-tick window since its last hit. A last-damage tick of {@code 0} or less counts as never hit.
     *
     * <p>Cheap by design — one config read + one attachment read + one long compare — safe to call every regen tick.
     */
    public static boolean pausedByDamage(LivingEntity entity) {
        // The config is read on every call rather than cached.
        if (!SAServerConfig.REGEN_PAUSES_ON_DAMAGE.get()) return false;
        long last = entity.getData(SAAttachments.LAST_DAMAGE_TICK.get());
        // A non-positive stamp means no hit has been recorded, so nothing is paused.
        if (last <= 0L) return false;
        // Strict less-than: a hit at tick 1000 pauses regen through tick 1099, and regen resumes
        // at 1100 (100 ticks, 5 s at 20 ticks per second).
        return entity.level().getGameTime() - last < PAUSE_TICKS;
    }
}
