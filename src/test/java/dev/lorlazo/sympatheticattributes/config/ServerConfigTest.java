/*
 * Checks that a value written to the server config file reaches combat code. The test writes a
 * critical-hit setting, then starts its own server with a logged-in player. Every hit is forced to
 * crit, and the cow's lost health must match the configured base bonus. After each test the config
 * is overwritten so the bonus does not carry into later tests.
 */
package dev.lorlazo.sympatheticattributes.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.lorlazo.sympatheticattributes.SATestHost;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 37 (server side): a run/config/*.toml value reaches the code that reads it. */
class ServerConfigTest {
    @AfterEach
    void defaults() {
        // Runs after each test so the 2.0 bonus written below does not reach other tests that
        // share the config.
        SATestHost.config("");
    }

    @Test
    void aFileValueChangesTheCriticalHitBonus() {
        SATestHost.config("[critical]\nbaseCriticalBonus = 2.0\n");
        MinecraftServer server = SATestHost.newServer();
        ServerPlayer dev = SATestHost.login(server);
        SATestHost.run(server, dev, "summon minecraft:cow");
        LivingEntity cow = (LivingEntity) server.overworld().getEntities().stream()
                .filter(e -> e.getType() == EntityType.COW).findFirst().orElseThrow();
        // A 100% chance makes the punch always crit, so the damage is deterministic.
        SATestHost.run(server, dev, "sympatheticattribute add @s critical_chance 100%");
        dev.attack(cow);
        // 1 x (1 + 2.0) = 3, so the cow ends 3 below its max health.
        assertEquals(cow.getMaxHealth() - 3.0F, cow.getHealth(), 1e-4, "a 1-damage punch crits for 1 x (1 + 2.0)");
        // The server was started by this test, so the test stops it itself.
        server.stop();
    }
}
