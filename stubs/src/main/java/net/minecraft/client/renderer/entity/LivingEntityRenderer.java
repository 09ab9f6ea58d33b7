// Stand-in for Minecraft 1.21.1, written for this project: the host's living-entity render step, reduced to the poses
// it draws with, in the game's order: RenderLivingEvent.Pre, the model in a pose of its own, RenderLivingEvent.Post.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.jetbrains.annotations.Nullable;

public final class LivingEntityRenderer {
    private LivingEntityRenderer() {}

    /**
     * The model's scale {x, y, z}, or null when a handler cancelled the render. {@code pose} is left as the shadow and
     * hit box drawn after the entity see it.
     */
    public static float @Nullable [] render(LivingEntity entity, PoseStack pose) {
        if (NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<LivingEntity, Object>(entity, pose)).isCanceled()) {
            return null;
        }
        pose.pushPose();
        float[] model = {pose.scaleX(), pose.scaleY(), pose.scaleZ()};
        pose.popPose();
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<LivingEntity, Object>(entity, pose));
        return model;
    }
}
