package dev.lorlazo.sympatheticattributes.common.misc;

import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Lifts the {@link SAAttributes#REACH} value onto vanilla's block / entity interaction-range attributes via
 * {@link InteractionRangeSupport}. Entities without those attributes are left untouched.
 *
 * <p>Listens to {@link EntityTickEvent.Post} every {@link #SYNC_INTERVAL} ticks (≈ 4 Hz) and re-applies the
 * modifier. This is a reach-only sync: size is handled by {@link SASizeEvents}.
 *
 * <p>Side: <b>server-only</b>.
 */
@EventBusSubscriber(modid = "sympathetic_attributes")
public final class SAReachEvents {

    private static final ResourceLocation REACH_MODIFIER_ID = SympatheticAttributes.id("reach");
    /**
     * 5 ticks is 4 syncs per second at 20 ticks per second.
     */
    private static final int SYNC_INTERVAL = 5;

    private SAReachEvents() {
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity living) || living.level().isClientSide()) {
            return;
        }
        // The phase comes from each entity's own tickCount.
        if (living.tickCount % SYNC_INTERVAL == 0) {
            syncReach(living);
        }
    }

    /**
     * Public so a caller can force an immediate sync between intervals.
     */
    public static void syncReach(LivingEntity living) {
        AttributeInstance reachInst = living.getAttribute(SAAttributes.REACH);
        // No REACH attribute means nothing is applied.
        if (reachInst == null) return;
        // The attribute value is the multiplier bonus itself: 0 removes the modifier, and 0.5 adds
        // 50% to both base ranges.
        InteractionRangeSupport.applyToBothRanges(living, REACH_MODIFIER_ID, reachInst.getValue());
    }
}
