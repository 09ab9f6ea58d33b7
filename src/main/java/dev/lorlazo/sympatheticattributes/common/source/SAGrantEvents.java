package dev.lorlazo.sympatheticattributes.common.source;

import dev.lorlazo.sympatheticattributes.api.source.AttributeGrantList;
import dev.lorlazo.sympatheticattributes.common.network.SANetwork;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttachments;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Event wiring for direct grants.
 *
 * <ul>
 *   <li>{@link #onEntityJoin} — re-apply persisted grants when an entity
 *       (re)enters a level.</li>
 *   <li>{@link #onPlayerClone} — copy grants across respawn, dropping REMOVE_ON_DEATH
 *       entries on death.</li>
 *   <li>{@link #onEntityTick} — periodic sweep that drops expired timed grants.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "sympathetic_attributes")
public final class SAGrantEvents {
    /** How often (ticks) to sweep living entities for expired grants (~1 s). */
    private static final int EXPIRY_CHECK_INTERVAL = 20;

    private SAGrantEvents() {
    }


    /** Entity enters a level: re-install its grants. */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Everything below is server-only.
        if (event.getLevel().isClientSide()) return;
        // Only living entities have attribute instances to reconcile.
        if (event.getEntity() instanceof LivingEntity living) {
            // Persisted grants re-install their transient modifiers on load.
            DirectGrantService.reconcile(living);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        Player original = event.getOriginal();
        Player fresh = event.getEntity();

        // Without an attachment on the old player, the new one starts with none.
        if (!original.hasData(SAAttachments.DIRECT_GRANTS)) return;
        AttributeGrantList old = original.getData(SAAttachments.DIRECT_GRANTS);
        // retainedThroughDeath removes REMOVE_ON_DEATH grants; full returns everything.
        AttributeGrantList copy = event.isWasDeath() ? old.retainedThroughDeath() : old;
        // An empty result skips setData, leaving no attachment; reconcile and the sweep treat that
        // as no grants.
        if (!copy.isEmpty()) {
            fresh.setData(SAAttachments.DIRECT_GRANTS, copy);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Clone only copied the list; this installs the modifiers on the new player entity.
        DirectGrantService.reconcile(event.getEntity());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        DirectGrantService.reconcile(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        SANetwork.forget(event.getEntity().getUUID());
    }

    /**
     * Periodic expiry sweep. Polls on a modest interval and only touches entities
     * that actually have a grant that's now expired. The check is a cheap O(n) scan
     * over the attachment; {@link DirectGrantService#reconcile} only runs on the
     * interval tick once an expiry is detected.
     */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity living) || living.level().isClientSide()) return;
        // Keyed on each entity's own tickCount, so entities are swept on different game ticks.
        // Expiry can take effect up to 19 ticks late.
        if (living.tickCount % EXPIRY_CHECK_INTERVAL != 0) return;

        long now = living.level().getGameTime();
        // reconcile also re-applies every surviving grant, so it runs only when something actually
        // expired.
        if (DirectGrantService.hasExpiredGrants(living, now)) {
            DirectGrantService.reconcile(living);
        }
    }
}
