/*
 * Checks mana through the public mana API on the host's player. The tests cover timed regeneration
 * and its pause after damage, which a config switch can turn off, and refilling or carrying mana
 * on respawn by config. Stored mana is read as no more than a lowered max_mana. Mana persists
 * across logout and login, and addMana returns the change it actually applied.
 */
package dev.lorlazo.sympatheticattributes.mana;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lorlazo.sympatheticattributes.SATestHost;
import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.api.mana.ManaApi;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttributes;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job 13: mana regeneration, its pause after hits, respawn and saves, the clamp to a lowered max, the applied delta of
 * addMana.
 */
class ManaJobsTest extends SATestHost {
    private ManaApi mana;

    @BeforeEach
    void setUp() {
        mana = SympatheticAttributesApi.mana();
    }

    @Test
    void regenerationPausesAfterHitsAndResumes() {
        // Regeneration 4 with a 0.5 bonus gives 6 a second.
        grant("mana_regeneration", 4);
        grant("mana_regeneration_bonus", 0.5);
        mana.setMana(dev, 0);
        ticks(10);
        assertEquals(3, mana.getMana(dev), 1e-9, "one pulse per 10 ticks of half of 4 x 1.5 a second");
        dev.hurt(dev.damageSources().generic(), 1);
        ticks(99);
        assertEquals(3, mana.getMana(dev), 1e-9, "paused for 100 ticks after a hit");
        // The 100th tick ends the pause and delivers a pulse at once, taking mana from 3 to 6.
        ticks(1);
        assertEquals(6, mana.getMana(dev), 1e-9);

        // With the pause disabled, a hit no longer delays the next pulse: 6 + 3 = 9 after 10
        // ticks.
        SATestHost.config("[regeneration]\nregenPausesOnDamage = false\n");
        dev.hurt(dev.damageSources().generic(), 1);
        ticks(10);
        assertEquals(9, mana.getMana(dev), 1e-9);
    }

    @Test
    void respawnRefillsOrCarriesByConfig() {
        mana.setMana(dev, 30);
        dev.hurt(dev.damageSources().generic(), 1000);
        // Respawn returns a new player object, so dev is replaced before mana is read.
        dev = server.respawn(dev);
        assertEquals(100, mana.getMana(dev), 1e-9);

        SATestHost.config("[mana]\nmanaRefillOnRespawn = false\n");
        mana.setMana(dev, 30);
        dev.hurt(dev.damageSources().generic(), 1000);
        dev = server.respawn(dev);
        assertEquals(30, mana.getMana(dev), 1e-9);
    }

    @Test
    void manaReadsWithinALoweredMaxLivesThroughASaveAndAddsClampedDeltas() {
        // Lowering max mana from 100 to 40.
        dev.getAttribute(SAAttributes.MAX_MANA).setBaseValue(40);
        assertEquals(40, mana.getMana(dev), 1e-9, "the stored 100 reads as the new max");
        assertTrue(mana.tryConsume(dev, 40));
        // Mana is now 0, so a 1-point consume fails instead of taking part of the cost.
        assertFalse(mana.tryConsume(dev, 1));
        assertEquals(0, mana.getManaFraction(dev), 1e-9);
        dev.getAttribute(SAAttributes.MAX_MANA).setBaseValue(100);
        mana.setMana(dev, 30);
        server.logout(dev);
        // A fresh login reloads the saved 30.
        dev = login(server);
        assertEquals(30, mana.getMana(dev), 1e-9);
        // 30 + 50 = 80 and the full 50 is applied. Adding 40 then stops at max 100, and -500 stops
        // at 0 after removing 100.
        assertEquals(50, mana.addMana(dev, 50), 1e-9);
        assertEquals(20, mana.addMana(dev, 40), 1e-9, "the delta the clamp to max allowed");
        assertEquals(-100, mana.addMana(dev, -500), 1e-9);
        assertEquals(0, mana.getMana(dev), 1e-9);
    }
}
