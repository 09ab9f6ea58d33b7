/*
 * Hooks the crossbow charge-duration lookup and replaces its result with a tick count recomputed
 * from the shooter's draw speed bonus.
 */
package dev.lorlazo.sympatheticattributes.mixin;

import dev.lorlazo.sympatheticattributes.common.ranged.RangedMath;
import dev.lorlazo.sympatheticattributes.common.ranged.RangedSupport;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Scales crossbow charge time by the shooter's draw speed bonus. */
@Mixin(CrossbowItem.class)
public abstract class CrossbowItemMixin {

    /**
     * Runs after vanilla computes the duration; cancellable is needed for setReturnValue to
     * replace it.
     */
    @Inject(method = "getChargeDuration", at = @At("RETURN"), cancellable = true)
    private static void sympathetic_attributes$scaleChargeDuration(
            ItemStack stack, LivingEntity shooter, CallbackInfoReturnable<Integer> cir) {
        // Without a shooter there is no bonus to read, so vanilla stands.
        if (shooter == null) {
            return;
        }
        double bonus = RangedSupport.drawSpeed(shooter);
        // A zero bonus skips recomputation entirely.
        if (bonus == 0.0d) {
            return;
        }
        int vanilla = cir.getReturnValueI();
        int scaled = RangedMath.chargeTicks(vanilla, bonus);
        // Overrides only when scaling changed the tick count.
        if (scaled != vanilla) {
            cir.setReturnValue(scaled);
        }
    }
}
