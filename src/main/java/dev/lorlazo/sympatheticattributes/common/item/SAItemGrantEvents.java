package dev.lorlazo.sympatheticattributes.common.item;

import dev.lorlazo.sympatheticattributes.common.config.SAServerConfig;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Event wiring for item grants: reconcile on level join, on equipment changes, and on the
 * periodic inventory/Curios rescan. {@link ItemGrantService} itself stays server-only.
 */
@EventBusSubscriber(modid = "sympathetic_attributes")
public final class SAItemGrantEvents {
    private SAItemGrantEvents() {
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof LivingEntity living) ItemGrantService.reconcileFresh(living);
    }

    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        ItemGrantService.reconcile(event.getEntity());
    }

    /** Safety-net rescan on each entity's own tickCount; an interval of 0 disables it. */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity living) || living.level().isClientSide()) return;
        int interval = SAServerConfig.INVENTORY_RESCAN_INTERVAL_TICKS.get();
        if (interval > 0 && living.tickCount % interval == 0) ItemGrantService.reconcile(living);
    }
}
