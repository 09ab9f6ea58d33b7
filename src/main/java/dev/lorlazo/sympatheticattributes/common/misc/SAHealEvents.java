package dev.lorlazo.sympatheticattributes.common.misc;

import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttachments;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttributes;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;

/**
 * Applies the healing attributes to every heal: {@code healingReceived} scales the incoming amount,
 * and {@code overheal} turns the part of a heal above max health into absorption, capped at
 * {@code maxHealth × overheal}. It self-gates on the stat values (0 = no-op), so it ships
 * unconditionally like size/reach. The overheal pool is tracked in {@link SAAttachments#OVERHEAL_POOL}, and a
 * max-absorption modifier of the same size makes room for it, since the game caps absorption at max absorption.
 */
@EventBusSubscriber(modid = "sympathetic_attributes")
public final class SAHealEvents {

	private static final ResourceLocation OVERHEAL_CUSHION_ID = SympatheticAttributes.id("overheal_cushion");

	private SAHealEvents() {
	}

	/**
	 * LOWEST priority so this handler sees the amount after higher-priority handlers have changed
	 * it.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onHeal(LivingHealEvent event) {
		LivingEntity entity = event.getEntity();
		if (entity.level().isClientSide()) return;
		float amount = event.getAmount();
		// Zero or negative heals pass through untouched.
		if (amount <= 0f) return;

		// 1) healingReceived scales the incoming heal.
		double healingReceived = value(entity, SAAttributes.HEALING_RECEIVED);
		if (healingReceived != 0.0) {
			// Example: healingReceived 0.5 turns a heal of 4 into 6; -2 floors the heal at 0. A
			// value of exactly 0 skips the math.
			amount = (float) Math.max(0.0, amount * (1.0 + healingReceived));
		}

		// A negative overheal counts as none.
		double overhealRatio = Math.max(0.0, value(entity, SAAttributes.OVERHEAL));
		if (overhealRatio <= 0.0) {
			// No overheal: the whole heal goes to health (still clamped to max by vanilla).
			event.setAmount(amount);
			return;
		}

		// 2) Overheal: only the part that overflows max health turns into absorption, capped. The rest heals.
		float missing = Math.max(0f, entity.getMaxHealth() - entity.getHealth());
		// Example: max 20, health 18, heal 5 gives toHealth 2 and excess 3.
		float toHealth = Math.min(amount, missing);
		float excess   = amount - toHealth;
		if (excess > 0f) {
			// Example: max health 20 with overheal 0.5 caps the cushion at 10.
			double cap = entity.getMaxHealth() * overhealRatio;
			// Lazy reconcile: treat the cushion as gone once damage has stripped it, so a later heal cannot
			// resurrect the absorption cap from stale bookkeeping.
			double tracked = Math.min(entity.getData(SAAttachments.OVERHEAL_POOL.get()), entity.getAbsorptionAmount());
			// Only the remaining room is added: cap 10, tracked 8, excess 3 adds 2. Excess beyond
			// the cap is dropped.
			double add = Math.min(excess, Math.max(0.0, cap - tracked));
			if (add > 0.0) {
				cushion(entity, tracked + add);
				entity.setAbsorptionAmount((float) (entity.getAbsorptionAmount() + add));
				entity.setData(SAAttachments.OVERHEAL_POOL.get(), tracked + add);
			}
		}
		// The heal shrinks to what fits under max health, so the excess does not also heal.
		event.setAmount(toHealth);
	}

	@SubscribeEvent
	public static void onDamagePost(LivingDamageEvent.Post event) {
		LivingEntity entity = event.getEntity();
		if (entity.level().isClientSide()) return;
		// Keep the cushion's bookkeeping from outliving actual absorption: if damage stripped absorption below the
		// tracked pool, shrink the pool to match.
		double tracked = entity.getData(SAAttachments.OVERHEAL_POOL.get());
		// A zero pool needs no reconcile and is never written here.
		if (tracked > 0.0) {
			double clamped = Math.min(tracked, entity.getAbsorptionAmount());
			if (clamped != tracked) {
				entity.setData(SAAttachments.OVERHEAL_POOL.get(), clamped);
				cushion(entity, clamped);
			}
		}
	}

	/** Sets the max-absorption room the overheal pool takes to {@code pool}. */
	private static void cushion(LivingEntity entity, double pool) {
		AttributeInstance inst = entity.getAttribute(Attributes.MAX_ABSORPTION);
		if (inst == null) return;
		inst.removeModifier(OVERHEAL_CUSHION_ID);
		inst.addPermanentModifier(new AttributeModifier(OVERHEAL_CUSHION_ID, pool, AttributeModifier.Operation.ADD_VALUE));
	}

	/** Effective value of {@code attribute} on {@code entity}, or 0 when the entity lacks it. */
	private static double value(LivingEntity entity, Holder<Attribute> attribute) {
		AttributeInstance inst = entity.getAttribute(attribute);
		return inst == null ? 0.0 : inst.getValue();
	}
}
