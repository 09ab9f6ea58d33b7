// Stand-in for Minecraft 1.21.1, written for this project: the host's living-entity render step, reduced to the pose
// the model would be drawn with: RenderLivingEvent.Pre is posted and the scale its handlers applied is kept.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.jetbrains.annotations.Nullable;

public final class LivingEntityRenderer {
    private LivingEntityRenderer() {}

    /** The pose for this frame, or null when a handler cancelled the render. */
    public static @Nullable PoseStack render(LivingEntity entity) {
        PoseStack pose = new PoseStack();
        return NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<LivingEntity, Object>(entity, pose)).isCanceled()
                ? null : pose;
    }
}
