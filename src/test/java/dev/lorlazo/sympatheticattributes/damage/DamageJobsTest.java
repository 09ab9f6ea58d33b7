/*
 * Sends real hits through the server's damage handling and checks the health left on targets.
 * Covered are critical rolls, outgoing multipliers, the flat max-health bonus, armour and
 * protection pierce, per-type protection, and after-hit fire, cold, life steal and execution. Also
 * covered are registered owner resolvers, projectile classifiers and self-hit and negative-amount
 * rules. Tests use the host's server, dev player and grant helper. Grants add up on an entity
 * within a test, so a test calls removeAll when a later step needs a clean slate. The worked
 * numbers assume a cow has 10 health, a zombie 20 and the player 20.
 */
package dev.lorlazo.sympatheticattributes.damage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lorlazo.sympatheticattributes.SATestHost;
import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.api.damage.ProjectileKind;
import dev.lorlazo.sympatheticattributes.common.damage.SADamageTypes;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 19-24 (arrow damage: RangedTest): real hits through the host's damage pipeline with the mod's combat handlers. */
class DamageJobsTest extends SATestHost {
    /**
     * The host server's overworld, fetched again before each test.
     */
    private Level level;

    @BeforeEach
    void setUp() {
        level = server.overworld();
    }

    /**
     * Creates the entity and adds it to the level before returning it, so each hit lands on a
     * fresh, full-health target.
     */
    static <T extends Entity> T spawn(Level level, EntityType<T> type) {
        T entity = type.create(level);
        level.addFreshEntity(entity);
        return entity;
    }

    /**
     * Builds a source of one of the mod's damage types with owner as the attacker, so the owner's
     * grants apply to the hit.
     */
    private DamageSource source(ResourceKey<DamageType> type, Entity owner) {
        return SADamageTypes.source(level, type, owner);
    }

    @Test
    void criticalHitsRollOncePerHit() {
        grant(dev, "critical_chance", 1.0);
        grant(dev, "critical_damage", 0.25);
        LivingEntity meleeTarget = spawn(level, EntityType.COW);
        dev.attack(meleeTarget);
        // 1 attack damage x (1 + 0.5 config base + 0.25); a second roll would square the factor.
        assertEquals(10 - 1.75F, meleeTarget.getHealth(), 1e-4);
        LivingEntity other = spawn(level, EntityType.COW);
        // A direct hurt with a player-attack source crits once too: 4 x 1.75 = 7, leaving 3.
        other.hurt(level.damageSources().playerAttack(dev), 4);
        assertEquals(10 - 7F, other.getHealth(), 1e-4);
    }

    @Test
    void outgoingMultipliersAndFlatBonus() {
        // Magic-projectile damage 0.5 multiplies by 1.5, and max-health damage 0.1 adds 10% of the
        // cow's 10 health, which is a flat 2.
        grant(dev, "magic_projectile_damage", 0.5);
        grant(dev, "max_health_damage", 0.1);
        LivingEntity magic = spawn(level, EntityType.COW);
        magic.hurt(source(SADamageTypes.MAGIC_PROJECTILE, dev), 4);
        assertEquals(10 - (4 * 1.5F + 2), magic.getHealth(), 1e-4);

        // Earlier grants stay in force, so the flat +2 still applies, while curse proficiency 1.0
        // doubles curse hits: 2 x 2 + 2 = 6.
        grant(dev, "curse_proficiency", 1.0);
        LivingEntity cursed = spawn(level, EntityType.COW);
        cursed.hurt(source(SADamageTypes.CURSE, dev), 2);
        assertEquals(10 - (2 * 2F + 2), cursed.getHealth(), 1e-4);

        // Together with the 1.5 magic factor, mana damage 1.0 at 50 mana adds a further 1.5
        // factor: 2 x 1.5 x 1.5 + 2 = 6.5.
        grant(dev, "mana_damage", 1.0);
        SympatheticAttributesApi.mana().setMana(dev, 50);
        LivingEntity mana = spawn(level, EntityType.COW);
        mana.hurt(source(SADamageTypes.MAGIC_PROJECTILE, dev), 2);
        assertEquals(10 - (2 * 1.5F * 1.5F + 2), mana.getHealth(), 1e-4);
    }

    @Test
    void pierceLowersArmourAndProtectionReductions() {
        // Three rounds run against a fresh armoured zombie each: no grant, armour pierce 0.5, then
        // armour shred 1.0.
        float[] dealt = new float[3];
        double[][] grants = {{0, 0, 0}, {0.5, 0, 0}, {0, 1.0, 0}};
        for (int i = 0; i < grants.length; i++) {
            LivingEntity zombie = spawn(level, EntityType.ZOMBIE);
            zombie.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.DIAMOND_CHESTPLATE));
            // A tick lets the chestplate's armour take effect before the check; the zombie's own 2
            // points bring the total to 10.
            server.tick();
            assertEquals(10, zombie.getArmorValue());
            if (grants[i][0] > 0) grant(dev, "armor_pierce", grants[i][0]);
            if (grants[i][1] > 0) grant(dev, "armor_shred", grants[i][1]);
            zombie.hurt(level.damageSources().playerAttack(dev), 10);
            // Damage dealt is the zombie's 20 health minus what is left.
            dealt[i] = 20 - zombie.getHealth();
            // Clears the round's grant so each round measures only its own attribute.
            SympatheticAttributesApi.grants().removeAll(dev);
        }
        // armour 10, toughness 2: 24% off; pierce 0.5 counts 5 armour (4% off); shred 1.0 leaves no toughness (20% off).
        assertEquals(7.6F, dealt[0], 1e-4);
        assertEquals(9.6F, dealt[1], 1e-4);
        assertEquals(8.0F, dealt[2], 1e-4);

        LivingEntity cow = spawn(level, EntityType.COW);
        ItemStack boots = new ItemStack(Items.DIAMOND_BOOTS);
        // Protection level 4 on the boots is what the magic hit below is reduced by.
        boots.set(DataComponents.PROTECTION, 4);
        cow.setItemSlot(EquipmentSlot.FEET, boots);
        grant(dev, "protection_pierce", 0.5);
        cow.hurt(level.damageSources().source(DamageTypes.MAGIC, dev, dev), 5);
        // protection 4 takes 16% (0.8) of 5; pierce halves that reduction.
        assertEquals(10 - 4.6F, cow.getHealth(), 1e-4);
    }

    @Test
    void protectionScalesMagicProjectileAndCurseHits() {
        LivingEntity attacker = spawn(level, EntityType.ZOMBIE);
        LivingEntity cow = spawn(level, EntityType.COW);
        // Magic-projectile protection 0.5 halves 4 to 2, leaving 8. Curse protection 0.25 then
        // takes 4 x 0.75 = 3, leaving 5.
        grant(cow, "magic_projectile_protection", 0.5);
        grant(cow, "curse_protection", 0.25);
        cow.hurt(source(SADamageTypes.MAGIC_PROJECTILE, attacker), 4);
        assertEquals(8F, cow.getHealth(), 1e-4);
        // Clears the hurt cooldown the first hit set, so the second hit in the same tick is not
        // ignored.
        cow.invulnerableTime = 0;
        cow.hurt(source(SADamageTypes.CURSE, attacker), 4);
        assertEquals(5F, cow.getHealth(), 1e-4);
    }

    @Test
    void afterHitEffects() {
        // Hurting the player to 14 first leaves room below max health for the life-steal heal to
        // show.
        dev.hurt(level.damageSources().generic(), 6);
        grant(dev, "life_steal", 0.5);
        grant(dev, "fire_damage", 0.5);
        LivingEntity cow = spawn(level, EntityType.COW);
        // The cow takes 4 from the hit and 0.5 x 4 = 2 fire damage, leaving 4. Life steal heals
        // only half the main hit, 14 + 2 = 16.
        cow.hurt(level.damageSources().playerAttack(dev), 4);
        assertEquals(4F, cow.getHealth(), 1e-4);
        assertTrue(cow.isOnFire());
        assertEquals(16F, dev.getHealth(), 1e-4);

        LivingEntity zombie = spawn(level, EntityType.ZOMBIE);
        grant(zombie, "cold_damage", 0.5);
        LivingEntity cold = spawn(level, EntityType.COW);
        // Cold 0.5 adds 2 more damage, and 2 cold damage gives 8 freeze ticks.
        cold.hurt(level.damageSources().mobAttack(zombie), 4);
        assertEquals(10 - 4 - 2F, cold.getHealth(), 1e-4);
        assertEquals(8, cold.getTicksFrozen(), "config: 4 freeze ticks per cold damage");

        // The config is changed mid-test: the 0.5 execution limit granted below is capped to 0.25
        // of max health.
        SATestHost.config("[execution]\nexecutionCap = 0.25\n");
        LivingEntity executioner = spawn(level, EntityType.ZOMBIE);
        grant(executioner, "execution_limit", 0.5);
        LivingEntity victim = spawn(level, EntityType.COW);
        victim.hurt(level.damageSources().mobAttack(executioner), 7);
        assertTrue(victim.isAlive(), "3 of 10 is above the capped threshold 0.25");
        victim.invulnerableTime = 0;
        victim.hurt(level.damageSources().mobAttack(executioner), 0.5F);
        assertFalse(victim.isAlive(), "2.5 of 10 is at the threshold: executed");
    }

    @Test
    void registeredResolversAndClassifiersComeFirst() {
        // The proxy cow is the direct and causing entity of the hit below. Only the registered
        // resolver maps it to the zombie owner, who then gains the life steal.
        LivingEntity proxy = spawn(level, EntityType.COW);
        LivingEntity owner = spawn(level, EntityType.ZOMBIE);
        grant(owner, "life_steal", 1.0);
        owner.setHealth(10);
        SympatheticAttributesApi.damage().registerAttackOwnerResolver(s -> s.getDirectEntity() == proxy ? owner : null);
        LivingEntity victim = spawn(level, EntityType.COW);
        victim.hurt(level.damageSources().source(DamageTypes.GENERIC, proxy, proxy), 4);
        assertEquals(14F, owner.getHealth(), 1e-4, "the resolver's owner, not the living causing entity");

        Arrow bolt = new Arrow(level, dev);
        // The classifier marks only this arrow as a magic projectile. So the hit uses magic damage
        // 1.0 (x2, 2 becomes 4) instead of arrow damage 3.0 (x4, which would deal 8).
        SympatheticAttributesApi.damage().registerProjectileClassifier(e -> e == bolt ? ProjectileKind.MAGIC_PROJECTILE : null);
        level.addFreshEntity(bolt);
        grant(dev, "arrow_damage", 3.0);
        grant(dev, "magic_projectile_damage", 1.0);
        LivingEntity target = spawn(level, EntityType.COW);
        target.hurt(level.damageSources().arrow(bolt, dev), 2);
        assertEquals(10 - 4F, target.getHealth(), 1e-4);
    }

    @Test
    void pipelineRules() {
        grant(dev, "critical_chance", 1.0);
        grant(dev, "magic_projectile_damage", 1.0);
        // The player hits itself: neither the forced crit nor the magic bonus applies, so the full
        // 4 comes off 20.
        dev.hurt(source(SADamageTypes.MAGIC_PROJECTILE, dev), 4);
        assertEquals(16F, dev.getHealth(), 1e-4, "self-inflicted: no attacker bonus");

        SympatheticAttributesApi.grants().removeAll(dev);
        dev.setHealth(10);
        grant(dev, "life_steal", 0.5);
        grant(dev, "cold_damage", 0.5);
        grant(dev, "fire_damage", 0.5);
        LivingEntity cow = spawn(level, EntityType.COW);
        cow.hurt(level.damageSources().playerAttack(dev), 4);
        // The cow takes 4 plus 2 cold plus 2 fire. Life steal 0.5 heals the player from 10 only by
        // 2, half of the main hit.
        assertEquals(10 - 4 - 2 - 2F, cow.getHealth(), 1e-4);
        assertEquals(12F, dev.getHealth(), 1e-4, "only the main hit heals; secondary hits do not re-enter");

        List<Float> seen = new ArrayList<>();
        LivingEntity victim = spawn(level, EntityType.COW);
        // At lowest priority the listener records the amount after the mod's handlers have changed
        // it.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, LivingIncomingDamageEvent.class, e -> {
            if (e.getEntity() == victim) seen.add(e.getAmount());
        });
        grant(dev, "max_health_damage", 0.1);
        // A negative amount plus the flat +2 is still below zero and is raised to 0, so the cow
        // keeps all 10 health.
        victim.hurt(level.damageSources().playerAttack(dev), -5);
        assertEquals(List.of(0F), seen, "-5 + 2 becomes 0");
        assertEquals(10F, victim.getHealth());
    }
}
