package dev.lorlazo.sympatheticattributes.client;

import dev.lorlazo.sympatheticattributes.common.math.SAMath;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttributes;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

/**
 * Client-render subscriber that owns the Sympathetic-Attributes model pose
 * mutations:
 *
 * <ul>
 *   <li>{@link RenderLivingEvent.Pre} → read the entity's
 *       {@link SAAttributes#THICKNESS} and {@link SAAttributes#LENGTH} stats,
 *       compute scales via {@link SAMath#bodyScale(double, double, double)}, and
 *       apply them to a pose pushed on the pose stack so the whole model renders
 *       scaled around the entity origin.</li>
 *   <li>{@link RenderLivingEvent.Post} → pop that pose, so the shadow and hit box
 *       the game draws after the entity are not scaled.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "sympathetic_attributes", value = Dist.CLIENT)
public final class SAClientRenderEvents {

    /** Smallest body scale. */
    private static final float SCALE_MIN = 0.25f;
    /** Largest body scale. */
    private static final float SCALE_MAX = 4.0f;

    private SAClientRenderEvents() {}

    @SubscribeEvent
    public static void onRenderLivingPre(RenderLivingEvent.Pre<?, ?> event) {
        LivingEntity entity = event.getEntity();
        // Entities with no attribute map are rendered without scaling.
        if (entity.getAttributes() == null) return;
        // Thickness → uniform X/Z; Length → Y.
        double thickness = value(entity, SAAttributes.THICKNESS);
        double length = value(entity, SAAttributes.LENGTH);
        // Skip scaling when both stats are at baseline.
        if (thickness == 0.0 && length == 0.0) return;
        // The same bounds, 0.25 and 4.0, are passed for both axes.
        float widthScale = (float) SAMath.bodyScale(thickness, SCALE_MIN, SCALE_MAX);
        float heightScale = (float) SAMath.bodyScale(length, SCALE_MIN, SCALE_MAX);
        // X and Z share widthScale, so the model's footprint stays square. Only Y follows length.
        event.getPoseStack().pushPose();
        event.getPoseStack().scale(widthScale, heightScale, widthScale);
    }

    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        LivingEntity entity = event.getEntity();
        // Pops only what onRenderLivingPre pushed, under the same checks.
        if (entity.getAttributes() == null) return;
        if (value(entity, SAAttributes.THICKNESS) == 0.0 && value(entity, SAAttributes.LENGTH) == 0.0) return;
        event.getPoseStack().popPose();
    }

    private static double value(LivingEntity entity, Holder<Attribute> attribute) {
        AttributeInstance inst = entity.getAttribute(attribute);
        // A missing attribute instance reads as 0.0, the baseline, so entities without these
        // attributes render at normal size.
        return inst == null ? 0.0 : inst.getValue();
    }
}
