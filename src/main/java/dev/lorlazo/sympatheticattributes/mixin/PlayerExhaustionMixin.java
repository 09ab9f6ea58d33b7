/*
 * Rewrites the exhaustion argument at the start of Player.causeFoodExhaustion on the server: the
 * hunger efficiency attribute, capped by the config value, is turned into a multiplier by SAMath
 * and applied, while client-side calls and players lacking the attribute pass the amount through
 * unchanged.
 */
package dev.lorlazo.sympatheticattributes.mixin;

import dev.lorlazo.sympatheticattributes.common.config.SAServerConfig;
import dev.lorlazo.sympatheticattributes.common.math.SAMath;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttributes;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Scales food exhaustion by the player's hunger efficiency, capped by the server config.
 * Applied on the server side only.
 */
@Mixin(Player.class)
public abstract class PlayerExhaustionMixin {

    @ModifyVariable(method = "causeFoodExhaustion(F)V", at = @At("HEAD"), argsOnly = true)
    private float sympathetic_attributes$scaleExhaustion(float exhaustion) {
        final Player self = (Player) (Object) this;
        if (self.level().isClientSide()) {
            return exhaustion;
        }
        final AttributeInstance inst = self.getAttribute(SAAttributes.HUNGER_EFFICIENCY);
        if (inst == null) {
            return exhaustion;
        }
        // Only an upper bound is applied: with cap 2.0 and attribute 3.5 the efficiency is 2.0,
        // while a value below the cap passes through.
        final double efficiency = Math.min(
                SAServerConfig.HUNGER_EFFICIENCY_CAP.get(), inst.getValue());
        // Narrowed back to float because the replaced parameter is a float.
        return (float) (exhaustion * SAMath.hungerExhaustionMultiplier(efficiency));
    }
}
