package dev.lorlazo.sympatheticattributes.common.ranged;

import dev.lorlazo.sympatheticattributes.common.item.ItemGrantService;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttachments;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Bow and projectile mechanics: the draw-speed use-item clock and the
 * launch finisher that scales fresh projectiles server-side.
 */
@EventBusSubscriber(modid = "sympathetic_attributes")
public final class SARangedEvents {

    private SARangedEvents() {}

    /**
     * Runs at lowest priority so other listeners see the use start first. Clearing both clock
     * trackers means a new draw never inherits a fraction or a remaining count from an earlier
     * one.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onUseStart(LivingEntityUseItemEvent.Start event) {
        if (!RangedSupport.usesDrawClock(event.getItem())) {
            return;
        }
        LivingEntity shooter = event.getEntity();
        shooter.removeData(SAAttachments.DRAW_CLOCK_CARRY);
        shooter.removeData(SAAttachments.DRAW_CLOCK_LAST_REMAINING);
        // Refresh the shooter's item grants server-side when a draw begins.
        if (!shooter.level().isClientSide()) {
            ItemGrantService.reconcile(shooter);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onUseTick(LivingEntityUseItemEvent.Tick event) {
        if (!RangedSupport.usesDrawClock(event.getItem())) {
            return;
        }
        boolean releaseUse = event.getItem().useOnRelease();
        // Items that finish on their own are left untouched once one tick or fewer remain, so the
        // clock never moves their last tick.
        if (!releaseUse && event.getDuration() <= 1) {
            return;
        }

        LivingEntity shooter = event.getEntity();
        // A duration higher than the one we last advanced means a new draw:
        // drop the carried fraction.
        int lastRemaining = shooter.getData(SAAttachments.DRAW_CLOCK_LAST_REMAINING);
        double carry = event.getDuration() > lastRemaining
                ? 0
                : shooter.getData(SAAttachments.DRAW_CLOCK_CARRY);
        // The carry holds the fractional tick left over from the previous step, so partial draw
        // speeds add up across ticks instead of being lost.
        var step = RangedMath.advanceUseClock(
                event.getDuration(),
                RangedSupport.drawSpeed(shooter),
                carry,
                releaseUse);
        shooter.setData(SAAttachments.DRAW_CLOCK_CARRY, step.carry());
        // The duration is decremented once before the next tick, so store the value expected then.
        shooter.setData(SAAttachments.DRAW_CLOCK_LAST_REMAINING, step.remaining() - 1);
        event.setDuration(step.remaining());
    }

    /**
     * A cancelled use clears the clock trackers, so the next draw starts with no carry.
     */
    @SubscribeEvent
    public static void onUseStop(LivingEntityUseItemEvent.Stop event) {
        event.getEntity().removeData(SAAttachments.DRAW_CLOCK_CARRY);
        event.getEntity().removeData(SAAttachments.DRAW_CLOCK_LAST_REMAINING);
    }

    /**
     * A completed use clears the clock trackers too, so each draw has its own state.
     */
    @SubscribeEvent
    public static void onUseFinish(LivingEntityUseItemEvent.Finish event) {
        event.getEntity().removeData(SAAttachments.DRAW_CLOCK_CARRY);
        event.getEntity().removeData(SAAttachments.DRAW_CLOCK_LAST_REMAINING);
    }

    /**
     * Applies the launch finisher to freshly spawned eligible projectiles on the
     * server; if scaling did not happen yet, marks them for a retry on tick.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onProjectileJoin(EntityJoinLevelEvent event) {
        // Server only, and never for projectiles loaded from disk, so a reloaded projectile is not
        // scaled a second time.
        if (!event.getLevel().isClientSide()
                && !event.loadedFromDisk()
                && event.getEntity() instanceof Projectile projectile) {
            if (!RangedProjectileHooks.isEligible(projectile)) {
                return;
            }
            RangedProjectileHooks.finishLaunch(projectile);
            // If the finisher did not mark the projectile as scaled, the tick handler retries it.
            if (!Boolean.TRUE.equals(projectile.getData(SAAttachments.VELOCITY_SCALED))) {
                projectile.setData(SAAttachments.PENDING_RANGED_LAUNCH, true);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onProjectileTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof Projectile projectile)) {
            return;
        }
        if (projectile.level().isClientSide()) {
            return;
        }
        // Checking hasData first keeps the pending attachment from being read on projectiles that
        // never had it set.
        if (projectile.hasData(SAAttachments.PENDING_RANGED_LAUNCH)
                && Boolean.TRUE.equals(projectile.getData(SAAttachments.PENDING_RANGED_LAUNCH))) {
            // Retry the finisher during the first two ticks only.
            if (projectile.tickCount <= 2) {
                RangedProjectileHooks.finishLaunch(projectile);
            }
            // The pending flag is cleared once scaling succeeds or after tick 2, so the retries
            // stop either way.
            if (projectile.tickCount > 2
                    || Boolean.TRUE.equals(projectile.getData(SAAttachments.VELOCITY_SCALED))) {
                projectile.removeData(SAAttachments.PENDING_RANGED_LAUNCH);
            }
        }
    }
}
