package dev.lorlazo.sympatheticattributes.common.misc;

import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.common.math.SAMath;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttachments;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttributes;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Server-side drivers for the small miscellaneous stats. This class only
 * fires the game-side effects.
 */
@EventBusSubscriber(modid = "sympathetic_attributes")
public final class SAStatEvents {

    /** Ticks between health_regeneration heals. 20 = a flat amount per second. */
    private static final int HEALTH_REGEN_INTERVAL = 20;

    private SAStatEvents() {
    }

    /**
     * Per-entity tick. Used for:
     *  - health_regeneration (flat heal every {@link #HEALTH_REGEN_INTERVAL} ticks)
     *  - safe_fall_distance: grounded entities clear leftover jump-height modifiers
     */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // Only server-side living entities go on; the heal and the safe-fall modifier are changed
        // only on the logical server.
        if (!(event.getEntity() instanceof LivingEntity entity) || entity.level().isClientSide()) {
            return;
        }

        // Runs every tick, before the interval gate, so the jump allowance is dropped on the first
        // grounded or dead tick and covers only the fall from the jump that granted it.
        if (entity.onGround() || !entity.isAlive()) {
            AttributeInstance safeFall = entity.getAttribute(Attributes.SAFE_FALL_DISTANCE);
            if (safeFall != null) {
                safeFall.removeModifier(JUMP_SAFE_FALL_ID);
            }
        }

        // The heal runs once per 20 ticks, so the attribute reads as health per second. For
        // example, 0.5 heals 0.5 health every 20 ticks.
        if (entity.tickCount % HEALTH_REGEN_INTERVAL != 0 || !entity.isAlive()) {
            return;
        }
        // Spectators don't auto-heal.
        if (entity instanceof Player player && player.isSpectator()) {
            return;
        }
        // This is 0.0 when the entity lacks the attribute, which falls into the disabled case
        // below.
        double regenPerSecond = value(entity, SAAttributes.HEALTH_REGENERATION);
        if (regenPerSecond <= 0.0) {
            return; // <= 0 disables regen
        }
        if (entity.getHealth() >= entity.getMaxHealth()) {
            return;
        }
        if (RegenGate.pausedByDamage(entity)) {
            return; // regen is held off while the gate is closed
        }
        entity.heal((float) regenPerSecond);
    }

    /**
     * XP gain gate. The attribute multiplies the granted amount; we round
     * with accumulation so repeated small gains eventually pay out.
     */
    @SubscribeEvent
    public static void onXpChange(PlayerXpEvent.XpChange event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {
            return;
        }
        int original = event.getAmount();
        if (original <= 0) { // only positive gains are amplified
            return;
        }
        double bonus = value(player, SAAttributes.EXPERIENCE_GAINED);
        if (bonus <= 0.0) {
            return; // only help; never reduce XP with negative values
        }
        // Apply the bonus to the granted amount, carrying the rounding remainder.
        double scaled = original * Math.max(0.0, 1.0 + bonus);
        // The remainder is kept on the player between gains. As written here it is always in [0,
        // 1).
        double carried = player.getData(SAAttachments.XP_REMAINDER.get()) + scaled;
        int whole = (int) Math.floor(carried);
        // Continuing the example: 4 is paid now and 0.5 is stored, so the next identical gain
        // carries 5.0 and pays 5.
        player.setData(SAAttachments.XP_REMAINDER.get(), carried - whole);
        // The stored remainder is never negative, so the paid amount is never below the original.
        event.setAmount(whole);
    }

    /** Apex height of a vanilla ground jump, in blocks. */
    private static final double BASE_JUMP_APEX = 1.25;
    /**
     * The same id is used to add and to remove the allowance. Every removal site must use this id,
     * or the modifier lingers.
     */
    private static final ResourceLocation JUMP_SAFE_FALL_ID =
            SympatheticAttributes.id("jump_safe_fall");

    /** jump_height: scales the upward jump velocity and, server-side, grants
     *  a matching safe-fall allowance for the extra height. */
    @SubscribeEvent
    public static void onLivingJump(LivingEvent.LivingJumpEvent event) {
        LivingEntity entity = event.getEntity();
        // This is 0.0 when the attribute is absent, so such entities take the removal path.
        double bonus = value(entity, SAAttributes.JUMP_HEIGHT);
        if (bonus == 0.0) { // also catches -0.0
            // Leaving a bonus state means the modifier must come off immediately;
            // waiting for EntityTickEvent would let a stale landing allowance survive.
            if (!entity.level().isClientSide()) {
                AttributeInstance safeFall = entity.getAttribute(Attributes.SAFE_FALL_DISTANCE);
                if (safeFall != null) {
                    safeFall.removeModifier(JUMP_SAFE_FALL_ID);
                }
            }
            return;
        }
        double velocityFactor = SAMath.jumpVelocityMultiplier(bonus);
        Vec3 motion = entity.getDeltaMovement();
        // Only upward motion is scaled. A jump that is already falling or flat is left untouched.
        if (motion.y > 0.0) {
            entity.setDeltaMovement(motion.x, motion.y * velocityFactor, motion.z);
            // Flags the changed motion so it is sent on.
            entity.hasImpulse = true;
        }
        // The safe-fall allowance is a server-side modifier; negative
        // jump-height grants none.
        if (entity.level().isClientSide()) {
            return;
        }
        AttributeInstance safeFall = entity.getAttribute(Attributes.SAFE_FALL_DISTANCE);
        if (safeFall != null) {
            // For example, a bonus of 0.4 gives 1.25 * 0.4 = 0.5 extra blocks. A negative bonus
            // still adds a modifier, but of 0.
            double extraApex = BASE_JUMP_APEX * Math.max(0.0, bonus);
            // The modifier is replaced by id, so repeated jumps in the air do not stack it. It is
            // transient, so it is not saved.
            safeFall.addOrUpdateTransientModifier(new AttributeModifier(JUMP_SAFE_FALL_ID, extraApex, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /**
     * Gives 0.0, meaning no effect, when the entity has no such attribute.
     */
    private static double value(LivingEntity entity, Holder<Attribute> attribute) {
        AttributeInstance inst = entity.getAttribute(attribute);
        return inst == null ? 0.0 : inst.getValue();
    }
}
