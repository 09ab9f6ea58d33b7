/*
 * Checks each stat bonus against hand-worked vanilla numbers on a live test player. Each test
 * grants amounts, then reads the resulting attribute, health, absorption, experience, motion or
 * hitbox. Some effects appear only after server ticks, so those tests advance the clock before
 * asserting. Grants go through the host's helpers or the mod's command.
 */
package dev.lorlazo.sympatheticattributes.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lorlazo.sympatheticattributes.SATestHost;
import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;

/** Jobs 18 and 25 to 29: percent stage, healing, regeneration, experience, jumping, body size and reach. */
class StatsJobsTest extends SATestHost {
    /**
     * Id of the plain modifiers the tests add themselves, outside the mod's namespace.
     */
    static final ResourceLocation SOURCE = ResourceLocation.fromNamespaceAndPath("test", "stats");

    @Test
    void percentStageMultipliesAttackDamageAfterOtherModifiers() {
        // Vanilla's base of 1 plus this flat 3 makes 4 before the mod's percent stage.
        dev.getAttribute(Attributes.ATTACK_DAMAGE).addTransientModifier(
                new AttributeModifier(SOURCE, 3, AttributeModifier.Operation.ADD_VALUE));
        grant("attack_damage_bonus", 0.25);
        assertEquals(5, dev.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9, "(1 + 3) x 1.25");
        ungrant("attack_damage_bonus");
        // With the bonus gone the total is 4 again, and the stage's own modifier is removed rather
        // than left at zero.
        assertEquals(4, dev.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        assertNull(dev.getAttribute(Attributes.ATTACK_DAMAGE).getModifier(SympatheticAttributes.id("percent_stage/attack_damage")));

        dev.getAttribute(Attributes.ATTACK_DAMAGE).removeModifier(SOURCE);
        run("sympatheticattribute add @s attack_damage_bonus 50%");
        // Read through the vanilla attribute command: base 1 x 1.5 = 1.5, so the stage is part of
        // the value any reader sees.
        assertTrue(run("attribute @s minecraft:generic.attack_damage get").endsWith(" is 1.5"));
    }

    @Test
    void healingReceivedScalesAHeal() {
        grant("healing_received", 0.5);
        dev.setHealth(10);
        dev.heal(4);
        // A heal of 4 raised by half becomes 6: 10 + 6 = 16.
        assertEquals(16, dev.getHealth(), 1e-6);
    }

    @Test
    void overhealTurnsTheExcessIntoAbsorption() {
        grant("overheal", 0.5);
        dev.setHealth(18);
        // 18 + 5 = 23 is 3 over the maximum of 20; those 3 become absorption.
        dev.heal(5);
        assertEquals(20, dev.getHealth(), 1e-6);
        assertEquals(3, dev.getAbsorptionAmount(), 1e-6, "only the part above max health");
        // The 2 damage comes out of the 3 absorption first, leaving 1.
        dev.hurt(dev.damageSources().generic(), 2);
        assertEquals(20, dev.getHealth(), 1e-6, "the cushion takes the hit");
        assertEquals(1, dev.getAbsorptionAmount(), 1e-6);
    }

    @Test
    void healthRegenerationHealsOncePerTwentyTicks() {
        grant("health_regeneration", 2);
        dev.setHealth(10);
        // No heal for 19 ticks, 2 on the 20th, and 2 more after the next 20.
        ticks(19);
        assertEquals(10, dev.getHealth(), 1e-6);
        ticks(1);
        assertEquals(12, dev.getHealth(), 1e-6);
        ticks(20);
        assertEquals(14, dev.getHealth(), 1e-6);
    }

    @Test
    void experienceGainedCarriesTheFraction() {
        grant("experience_gained", 0.5);
        // 3 x 1.5 = 4.5; the whole 4 is paid and the half carried to the next gain.
        run("experience add @s 3");
        assertEquals(4, dev.totalExperience, "4.5 pays 4, keeps 0.5");
        dev.giveExperiencePoints(3);
        assertEquals(9, dev.totalExperience, "0.5 + 4.5 pays 5");
    }

    @Test
    void jumpHeightScalesTheLaunchAndAllowsASafeFallUntilLanding() {
        grant("jump_height", 0.75);
        dev.jumpFromGround();
        // Launch speed grows with the square root of 1 + bonus, so jump height, which goes with
        // the square of speed, grows 1.75-fold.
        assertEquals(0.42 * Math.sqrt(1.75), dev.getDeltaMovement().y, 1e-9);
        // While airborne the safe fall distance gains 1.25 x the bonus over vanilla's 3.
        assertEquals(3 + 1.25 * 0.75, dev.getAttributeValue(Attributes.SAFE_FALL_DISTANCE), 1e-9);
        ticks(5);
        assertEquals(3 + 1.25 * 0.75, dev.getAttributeValue(Attributes.SAFE_FALL_DISTANCE), 1e-9, "still in the air");
        // 35 ticks in total is enough to land, after which the allowance is gone.
        ticks(30);
        assertTrue(dev.onGround());
        assertEquals(3, dev.getAttributeValue(Attributes.SAFE_FALL_DISTANCE), 1e-9);
    }

    @Test
    void bodySizeScalesTheHitboxAndTheInteractionRanges() {
        grant("length", 1.0);
        grant("thickness", 0.5);
        ticks(1);
        // Length 1.0 doubles vanilla's 1.8 height; thickness 0.5 turns the 0.6 width into 0.9.
        assertEquals(3.6, dev.getBbHeight(), 1e-5);
        assertEquals(0.9, dev.getBbWidth(), 1e-5);
        assertEquals(3.6, dev.getBoundingBox().maxY - dev.getBoundingBox().minY, 1e-5);
        // Interaction ranges scale by the mean of the two factors: (2 + 1.5) / 2 = 1.75.
        assertEquals(4.5 * 1.75, dev.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE), 1e-6, "average scale 1.75");
        assertEquals(3 * 1.75, dev.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-6);
    }

    @Test
    void reachRaisesBothRangesByHalf() {
        run("sympatheticattribute add @s reach 50%");
        ticks(5);
        // Entity range 3 x 1.5 = 4.5; block range 4.5 x 1.5 = 6.75.
        assertEquals(4.5, dev.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-9);
        assertTrue(run("attribute @s minecraft:player.block_interaction_range get").endsWith(" is 6.75"));
    }
}
