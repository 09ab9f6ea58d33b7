package dev.lorlazo.sympatheticattributes.common.damage;

import dev.lorlazo.sympatheticattributes.common.config.SAServerConfig;
import dev.lorlazo.sympatheticattributes.common.mana.ManaService;
import dev.lorlazo.sympatheticattributes.common.math.SAMath;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttachments;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttributes;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;

/**
 * The damage pipeline:
 *
 * <ul>
 *   <li>{@link #onCriticalHit(CriticalHitEvent)} — melee critical chance and damage.</li>
 *   <li>{@link #onIncomingDamage(LivingIncomingDamageEvent)} — outgoing multipliers, crits for
 *       non-melee hits, armour/protection pierce and incoming protection.</li>
 *   <li>{@link #onDamagePost(LivingDamageEvent.Post)} — lifesteal, cold/fire secondary damage and
 *       execution, based on the damage actually dealt.</li>
 * </ul>
 *
 * <p>Secondary damage applied from {@link #onDamagePost} runs under the {@link #PROCESSING} guard,
 * so it never re-enters these handlers.
 */
@EventBusSubscriber(modid = "sympathetic_attributes")
public final class SACombatEvents {

    private SACombatEvents() {}

    /**
     * Set while we apply secondary damage; any damage event seen under this flag is skipped so
     * secondary hits can never re-enter the pipeline.
     */
    private static final ThreadLocal<Boolean> PROCESSING = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /**
     * Stamped by {@link #onCriticalHit} and consumed by the next {@link LivingIncomingDamageEvent}
     * on the same thread. When victim and game time match, the crit for that hit was already
     * decided in melee and is not rolled again.
     */
    private record CritToken(int victimId, long gameTime) {}

    /**
     * Per thread, so a crit decided on one thread is never consumed by a hit processed on another.
     */
    private static final ThreadLocal<CritToken> MELEE_CRIT_TOKEN = new ThreadLocal<>();

    // ---------------------------------------------------------------- critical chance / damage

    /**
     * Melee crit: a vanilla crit or a successful roll against {@link SAAttributes#CRITICAL_CHANCE}
     * makes the hit critical, with the bonus from {@link SAAttributes#CRITICAL_DAMAGE}.
     */
    @SubscribeEvent
    public static void onCriticalHit(CriticalHitEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        double chance = value(player, SAAttributes.CRITICAL_CHANCE);
        boolean crit = event.isVanillaCritical()
                || (chance > 0.0 && SAMath.rollsCritical(chance, player.getRandom().nextDouble()));
        if (crit) {
            event.setCriticalHit(true);
            event.setDamageMultiplier((float) SAMath.criticalMultiplier(SAServerConfig.BASE_CRITICAL_BONUS.get(),
                    value(player, SAAttributes.CRITICAL_DAMAGE)));
        }

        // Stamped whether or not the hit crits, so a melee hit that did not crit is not given a
        // second roll in onIncomingDamage.
        MELEE_CRIT_TOKEN.set(new CritToken(event.getTarget().getId(), player.level().getGameTime()));
    }

    // ---------------------------------------------------- outgoing damage / armour pierce / protection pierce

    /**
     * Attacker-side multipliers and victim-side protection for one hit, combined into a single
     * amount change. Armour and protection pierce work by adjusting the pending
     * {@link DamageContainer.Reduction} values for armour and enchantments.
     */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) return;
        // Secondary hits from onDamagePost run with PROCESSING set and must keep their amount
        // unchanged.
        if (PROCESSING.get()) return; // our own secondary hits

        DamageSource source = event.getSource();
        double amount = event.getAmount();

        // Consume the melee crit token whenever one is present, so it cannot apply to a later hit.
        CritToken token = MELEE_CRIT_TOKEN.get();
        // A token from an earlier melee swing whose damage never arrived fails the victim or
        // game-time check. That hit then rolls its own crit.
        boolean meleeCritHandled = token != null
                && token.victimId() == victim.getId()
                && token.gameTime() == victim.level().getGameTime();
        // Cleared even on a mismatch, so a stale token can match at most one later event.
        if (token != null) MELEE_CRIT_TOKEN.remove();

        boolean magic = DamageClassifier.isMagic(source);
        boolean magicProjectile = DamageClassifier.isMagicProjectile(source);
        boolean curse = DamageClassifier.isCurse(source);
        boolean projectile = DamageClassifier.isProjectile(source);
        boolean arrow = DamageClassifier.isArrowLike(source);

        // --- Phase 1: outgoing multiplier & pierce modifiers (need a resolvable attacker) ---
        double multiplier = 1.0;
        double flatPhysicalAdd = 0.0;
        var attacker = DamageClassifier.resolveOwner(source);
        // Self-inflicted damage gets no attacker multipliers or pierce, but Phase 2 protection
        // still applies.
        if (attacker != null && attacker != victim) {
            if (arrow) multiplier *= arrowDamageMultiplier(source, attacker);
            if (magicProjectile) multiplier *= outgoing(attacker, SAAttributes.MAGIC_PROJECTILE_DAMAGE);
            if (curse) multiplier *= outgoing(attacker, SAAttributes.CURSE_PROFICIENCY);

            if (magic) {
                multiplier *= SAMath.manaDamageMultiplier(value(attacker, SAAttributes.MANA_DAMAGE),
                        ManaService.get(attacker), ManaService.maxMana(attacker));
            }

            // Critical for hits whose crit was not already decided in CriticalHitEvent.
            if (!meleeCritHandled && !DamageClassifier.cannotCrit(source)) {
                double chance = value(attacker, SAAttributes.CRITICAL_CHANCE);
                if (chance > 0.0 && SAMath.rollsCritical(chance, attacker.getRandom().nextDouble())) {
                    multiplier *= SAMath.criticalMultiplier(SAServerConfig.BASE_CRITICAL_BONUS.get(),
                            value(attacker, SAAttributes.CRITICAL_DAMAGE));
                }
            }

            // Flat bonus based on the attacker's max health, added after the multiplier.
            flatPhysicalAdd += SAMath.maxHealthDamage(attacker.getMaxHealth(),
                    value(attacker, SAAttributes.MAX_HEALTH_DAMAGE));

            // --- Armour pierce / shred via the pending vanilla armour reduction ---
            // The reduction is recomputed as if the victim had only the remaining armour and
            // toughness, and never raised above the original reduction.
            double pierce = SAMath.clamp(value(attacker, SAAttributes.ARMOR_PIERCE), 0.0, 1.0);
            double shred = SAMath.clamp(value(attacker, SAAttributes.ARMOR_SHRED), 0.0, 1.0);
            if (pierce > 0.0 || shred > 0.0) {
                event.addReductionModifier(DamageContainer.Reduction.ARMOR, (container, reduction) -> {
                    float armor = victim.getArmorValue();
                    // Runs when the armour reduction is computed, not now, so it reads the
                    // victim's armour at that moment. With no reduction or no armour there is
                    // nothing to pierce.
                    if (reduction <= 0F || armor <= 0F) return reduction;
                    float damageAtArmor = container.getNewDamage();
                    if (damageAtArmor <= 0F) return reduction;
                    var toughnessInst = victim.getAttribute(Attributes.ARMOR_TOUGHNESS);
                    float toughness = toughnessInst == null ? 0F : (float) toughnessInst.getValue();
                    // For example, 20 armour with 0.25 pierce counts as 15 armour.
                    float effArmor = (float) (armor * (1.0 - pierce));
                    float effToughness = (float) (toughness * (1.0 - shred));
                    float pierced = damageAtArmor
                            - CombatRules.getDamageAfterAbsorb(victim, damageAtArmor, source, effArmor, effToughness);
                    // Pierce can only lower the reduction. For example, 10 damage reduced by 4 at
                    // full armour and by 2 at the pierced armour returns 2, so 8 gets through.
                    return Math.max(0F, Math.min(reduction, pierced));
                });
            }

            // --- Protection pierce via the pending enchantment reduction ---
            double protectionPierce = value(attacker, SAAttributes.PROTECTION_PIERCE);
            double projectilePierce = projectile ? value(attacker, SAAttributes.PROJECTILE_PROTECTION_PIERCE) : 0.0;
            double combinedPierce = SAMath.combinedPierce(protectionPierce, projectilePierce);
            if (combinedPierce > 0.0) {
                // For example, a combined pierce of 0.5 halves the pending enchantment reduction.
                event.addReductionModifier(DamageContainer.Reduction.ENCHANTMENTS,
                        (container, reduction) -> (float) (reduction * (1.0 - combinedPierce)));
            }
        }

        // --- Phase 2: protection (works with or without an attacker) ---
        double protectionMultiplier = 1.0;
        if (magicProjectile) {
            protectionMultiplier *= SAMath.protectionMultiplier(
                    value(victim, SAAttributes.MAGIC_PROJECTILE_PROTECTION));
        }
        if (curse) {
            protectionMultiplier *= SAMath.protectionMultiplier(value(victim, SAAttributes.CURSE_PROTECTION));
        }

        // The flat bonus is not scaled by the attacker multiplier, but protection scales both. For
        // example, amount 10, multiplier 1.5, flat 2 and protection 0.8 give (15 + 2) * 0.8 =
        // 13.6.
        double finalAmount = (amount * multiplier + flatPhysicalAdd) * protectionMultiplier;
        // The amount is written only when some factor changed it and the result is finite;
        // otherwise the event keeps its original amount. A negative result becomes 0.
        if (Double.isFinite(finalAmount) && (multiplier != 1.0 || flatPhysicalAdd != 0.0 || protectionMultiplier != 1.0)) {
            event.setAmount((float) Math.max(0.0, finalAmount));
        }
    }

    // ---------------------------------------------- lifesteal, cold, fire, execution (POST)

    /**
     * Runs after the damage has been applied; every ratio reads the amount actually dealt.
     * Execution eligibility is decided before any secondary hit is applied.
     */
    @SubscribeEvent
    public static void onDamagePost(LivingDamageEvent.Post event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) return;
        if (PROCESSING.get()) return; // our own secondary hits

        DamageSource source = event.getSource();
        var attacker = DamageClassifier.resolveOwner(source);
        if (attacker == null || attacker == victim) return; // needs an attacker other than the victim

        // This is the amount after armour and enchantment reductions, so lifesteal, cold and fire
        // scale with what the victim actually lost.
        float dealt = event.getNewDamage();

        // Lifesteal: heal the attacker by a share of the damage dealt.
        if (dealt > 0F && !DamageClassifier.cannotLifesteal(source)) {
            double heal = SAMath.lifeStealHeal(dealt, value(attacker, SAAttributes.LIFE_STEAL));
            if (heal > 0.0) attacker.heal((float) heal);
        }

        // Only hits that dealt damage and are not auxiliary damage themselves can trigger secondary damage.
        boolean auxEligible = dealt > 0F && !DamageClassifier.isAuxiliary(source)
                && !source.is(SADamageTypeTags.CANNOT_TRIGGER_AUXILIARY);
        // Negative ratios count as zero, so they never heal the victim.
        double coldRatio = auxEligible ? Math.max(0.0, value(attacker, SAAttributes.COLD_DAMAGE)) : 0.0;
        double fireRatio = auxEligible ? Math.max(0.0, value(attacker, SAAttributes.FIRE_DAMAGE)) : 0.0;

        double threshold = 0.0;
        boolean executable = false;
        // Uses the victim's health after the main hit and before cold and fire, so secondary
        // damage cannot make a hit eligible for execution.
        if (victim.isAlive() && !DamageClassifier.cannotExecute(source)) {
            threshold = SAMath.executionThreshold(value(attacker, SAAttributes.EXECUTION_LIMIT),
                    SAServerConfig.effectiveExecutionCap());
            executable = threshold > 0.0
                    && SAMath.shouldExecute(victim.getHealth(), victim.getMaxHealth(), threshold);
        }

        // Returning here skips setting the guard when there is no secondary work.
        if (coldRatio <= 0.0 && fireRatio <= 0.0 && !executable) return;

        Level level = victim.level();
        // Every hurt call below re-fires the damage events. The guard makes those return early,
        // and the finally block clears it even if hurt throws.
        PROCESSING.set(Boolean.TRUE);
        try {
            // Cold: extra damage plus freeze ticks proportional to it.
            if (coldRatio > 0.0) {
                float cold = (float) (dealt * coldRatio);
                if (cold > 0.0F && victim.hurt(SADamageTypes.source(level, SADamageTypes.COLD, attacker),
                        cold)) {
                    // Freeze ticks are added only if the cold hit landed. For example, 3 cold
                    // damage at 20 ticks per damage adds 60 ticks to the current freeze.
                    int freeze = (int) Math.round(cold * SAServerConfig.COLD_DAMAGE_TO_FREEZE_TICKS.get());
                    if (freeze > 0) victim.setTicksFrozen(victim.getTicksFrozen() + freeze);
                }
            }

            // Fire: extra damage plus an ignite duration proportional to it.
            if (fireRatio > 0.0) {
                float fire = (float) (dealt * fireRatio);
                if (fire > 0.0F && victim.hurt(SADamageTypes.source(level, SADamageTypes.FIRE, attacker),
                        fire)) {
                    // ceil, not round: with a positive conversion any fire damage ignites for at least 1s.
                    int seconds = (int) Math.ceil(fire * SAServerConfig.FIRE_DAMAGE_TO_IGNITE_SECONDS.get());
                    if (seconds > 0) victim.igniteForSeconds(seconds);
                }
            }

            // Execution: last, and only if the victim is still alive.
            if (executable && victim.isAlive()) {
                // Scaled with max health. For example, 20 max health gives 1200 damage.
                float execute = victim.getMaxHealth() * 10.0F + 1000.0F;
                victim.hurt(SADamageTypes.source(level, SADamageTypes.EXECUTION, attacker), execute);
            }
        } finally {
            PROCESSING.set(Boolean.FALSE);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static double value(LivingEntity entity, Holder<Attribute> attribute) {
        // An entity without the attribute reads as 0, which leaves every dependent effect off.
        var inst = entity.getAttribute(attribute);
        return inst == null ? 0.0 : inst.getValue();
    }

    private static double outgoing(LivingEntity entity, Holder<Attribute> attribute) {
        return SAMath.outgoingMultiplier(value(entity, attribute), 0.0);
    }

    /**
     * Arrow multiplier, preferring a valid per-projectile snapshot from the attachment and
     * falling back to the attacker's arrow damage attribute.
     */
    private static double arrowDamageMultiplier(DamageSource source, LivingEntity attacker) {
        if (source.getDirectEntity() instanceof Projectile projectile
                && projectile.hasData(SAAttachments.ARROW_DAMAGE_MULTIPLIER.get())) {
            double snapshot = projectile.getData(SAAttachments.ARROW_DAMAGE_MULTIPLIER.get());
            // A NaN, infinite or negative snapshot is ignored, and the attacker's current arrow
            // damage attribute is used instead.
            if (Double.isFinite(snapshot) && snapshot >= 0.0) return snapshot;
        }
        return outgoing(attacker, SAAttributes.ARROW_DAMAGE);
    }

}
