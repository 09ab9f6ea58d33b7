package dev.lorlazo.sympatheticattributes.common.misc;

import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.common.math.SAMath;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttributes;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Entity-size scaler and companion vanilla-reach updater driven by the {@link SAAttributes#THICKNESS} /
 * {@link SAAttributes#LENGTH} attributes.
 *
 * <p>{@code thickness} scales hitbox width; {@code length} scales hitbox height; a value of 0 is
 * neutral. The dimensions are cached on the entity, so each tick we refresh them when our recomputed
 * target drifts off the current bounding box.
 *
 * <p>On the server the average size factor is also mirrored onto vanilla's block / entity
 * interaction range via {@link InteractionRangeSupport#applyToBothRanges}.
 */
@EventBusSubscriber(modid = "sympathetic_attributes")
public final class SASizeEvents {

    /**
     * Bounds for both axes: thickness -0.9 gives 0.25, and 5 gives 4.0.
     */
    private static final float SCALE_MIN = 0.25f;
    private static final float SCALE_MAX = 4.0f;

    /**
     * Float-jitter tolerance for the dimension-staleness check, so tiny rounding differences do not make
     * {@code refreshDimensions} fire every tick.
     */
    private static final float DIMENSION_EPSILON = 1.0e-4f;

    private static final ResourceLocation SIZE_REACH_MODIFIER_ID = SympatheticAttributes.id("body_size");

    private SASizeEvents() {
    }

    @SubscribeEvent
    public static void onEntitySize(EntityEvent.Size event) {
        if (!(event.getEntity() instanceof LivingEntity living)) return;
        // Guard before any attribute read.
        if (living.getAttributes() == null) return;
        double thickness = value(living, SAAttributes.THICKNESS);
        double length    = value(living, SAAttributes.LENGTH);
        // Both neutral leaves the event's size as given.
        if (thickness == 0.0 && length == 0.0) return;
        EntityDimensions size = event.getNewSize();
        // Width and height scale independently, from thickness and length respectively.
        event.setNewSize(size.scale(widthScale(thickness), heightScale(length)));
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // Runs on both sides so the client refreshes its own bounding box as well.
        if (!(event.getEntity() instanceof LivingEntity living)) return;
        if (living.getAttributes() == null) return;
        float widthScale  = widthScale(value(living, SAAttributes.THICKNESS));
        float heightScale = heightScale(value(living, SAAttributes.LENGTH));
        refreshDimensionsIfStale(living, widthScale, heightScale);
        if (!living.level().isClientSide()) {
            // Vanilla attributes only sync server→client; client mirror updates itself via the same dimension refresh above.
            double reachBonus = (widthScale + heightScale) / 2.0 - 1.0;
            InteractionRangeSupport.applyToBothRanges(living, SIZE_REACH_MODIFIER_ID, reachBonus);
        }
    }

    private static void refreshDimensionsIfStale(LivingEntity living, float widthScale, float heightScale) {
        EntityDimensions target  = living.getDimensions(living.getPose()).scale(widthScale, heightScale);
        // The epsilon stops float rounding from triggering a refresh every tick.
        if (Math.abs(target.width()  - living.getBbWidth())  > DIMENSION_EPSILON
                || Math.abs(target.height() - living.getBbHeight()) > DIMENSION_EPSILON) {
            // The refresh recomputes size, which routes back through onEntitySize to apply the
            // scale.
            living.refreshDimensions();
        }
    }

    private static float widthScale(double thickness) {
        return (float) SAMath.bodyScale(thickness, SCALE_MIN, SCALE_MAX);
    }

    private static float heightScale(double length) {
        return (float) SAMath.bodyScale(length, SCALE_MIN, SCALE_MAX);
    }

    private static double value(LivingEntity entity, Holder<Attribute> attribute) {
        AttributeInstance inst = entity.getAttribute(attribute);
        return inst == null ? 0.0 : inst.getValue();
    }
}
