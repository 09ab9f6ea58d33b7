package dev.lorlazo.sympatheticattributes.mana;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lorlazo.sympatheticattributes.SATestHost;
import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.api.attribute.ModifierOpType;
import dev.lorlazo.sympatheticattributes.api.mana.ManaApi;
import dev.lorlazo.sympatheticattributes.api.source.DeathBehavior;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 13: mana regeneration, its pause after hits, respawn, and the API's bounds. */
class ManaJobsTest {
    private ManaApi mana;
    private MinecraftServer server;
    private ServerPlayer dev;

    @BeforeEach
    void setUp() {
        SATestHost.config("");
        server = SATestHost.newServer();
        dev = SATestHost.login(server);
        mana = SympatheticAttributesApi.mana();
    }

    @AfterEach
    void tearDown() {
        server.stop();
    }

    private void grant(String attribute, double amount) {
        SympatheticAttributesApi.grants().grantPermanent(dev, SympatheticAttributes.id("test/" + attribute),
                SympatheticAttributes.id(attribute), amount, ModifierOpType.ADD_VALUE, DeathBehavior.PERSIST_ON_DEATH);
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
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
