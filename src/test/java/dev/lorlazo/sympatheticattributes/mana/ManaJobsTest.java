package dev.lorlazo.sympatheticattributes.mana;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lorlazo.sympatheticattributes.SATestHost;
import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.api.mana.ManaApi;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 13: mana regeneration, its pause after hits, respawn, and the API's bounds. */
class ManaJobsTest extends SATestHost {
    private ManaApi mana;

    @BeforeEach
    void setUp() {
        mana = SympatheticAttributesApi.mana();
    }

    @Test
    void regenerationPausesAfterHitsAndResumes() {
        grant("mana_regeneration", 4);
        grant("mana_regeneration_bonus", 0.5);
        mana.setMana(dev, 0);
        ticks(10);
        assertEquals(3, mana.getMana(dev), 1e-9, "one pulse per 10 ticks of half of 4 x 1.5 a second");
        dev.hurt(dev.damageSources().generic(), 1);
        ticks(99);
        assertEquals(3, mana.getMana(dev), 1e-9, "paused for 100 ticks after a hit");
        ticks(1);
        assertEquals(6, mana.getMana(dev), 1e-9);

        SATestHost.config("[regeneration]\nregenPausesOnDamage = false\n");
        dev.hurt(dev.damageSources().generic(), 1);
        ticks(10);
        assertEquals(9, mana.getMana(dev), 1e-9);
    }

    @Test
    void respawnRefillsOrCarriesByConfig() {
        mana.setMana(dev, 30);
        dev.hurt(dev.damageSources().generic(), 1000);
        dev = server.respawn(dev);
        assertEquals(100, mana.getMana(dev), 1e-9);

        SATestHost.config("[mana]\nmanaRefillOnRespawn = false\n");
        mana.setMana(dev, 30);
        dev.hurt(dev.damageSources().generic(), 1000);
        dev = server.respawn(dev);
        assertEquals(30, mana.getMana(dev), 1e-9);
    }

    @Test
    void manaStaysWithinBounds() {
        mana.setMana(dev, 500);
        assertEquals(100, mana.getMana(dev), 1e-9);
        assertEquals(0, mana.addMana(dev, -1000), 1e-9);
        mana.setMana(dev, 5);
        assertFalse(mana.tryConsume(dev, 10));
        assertEquals(5, mana.getMana(dev), 1e-9);
        assertTrue(mana.tryConsume(dev, 5));
        assertEquals(0, mana.getMana(dev), 1e-9);
        mana.fillMana(dev);
        assertEquals(1, mana.getManaFraction(dev), 1e-9);
    }
}
