package dev.lorlazo.sympatheticattributes.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import dev.lorlazo.sympatheticattributes.SATestHost;
import dev.lorlazo.sympatheticattributes.common.config.SAClientConfig;
import dev.lorlazo.sympatheticattributes.common.config.SAServerConfig;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.loading.StandInLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 37 (server side): run/config/*.toml values reach the code that reads them, checked against the spec. */
class ServerConfigTest {
    @AfterEach
    void defaults() throws IOException {
        SATestHost.config("");
        Files.deleteIfExists(StandInLoader.runDir().resolve("config/sympathetic_attributes-client.toml"));
        StandInLoader.reloadConfigs();
    }

    @Test
    void aFileValueChangesTheCriticalHitBonus() {
        SATestHost.config("[critical]\nbaseCriticalBonus = 2.0\n");
        MinecraftServer server = SATestHost.newServer();
        ServerPlayer dev = SATestHost.login(server);
        SATestHost.run(server, dev, "summon minecraft:cow");
        LivingEntity cow = (LivingEntity) server.overworld().getEntities().stream()
                .filter(e -> e.getType() == EntityType.COW).findFirst().orElseThrow();
        SATestHost.run(server, dev, "sympatheticattribute add @s critical_chance 100%");
        dev.attack(cow);
        assertEquals(cow.getMaxHealth() - 3.0F, cow.getHealth(), 1e-4, "a 1-damage punch crits for 1 x (1 + 2.0)");
        server.stop();
    }

    @Test
    void valuesOutsideTheirRangeOrOfTheWrongTypeFallBackToTheDefault() throws IOException {
        SATestHost.config("[execution]\nexecutionCap = 0.9\n[performance]\ninventoryRescanIntervalTicks = \"often\"\n"
                + "[compat]\napothicCompatMode = \"stack\"\n");
        assertEquals(0.5, SAServerConfig.effectiveExecutionCap());
        assertEquals(200, SAServerConfig.INVENTORY_RESCAN_INTERVAL_TICKS.get());
        assertEquals(SAServerConfig.ApothicCompatMode.STACK, SAServerConfig.APOTHIC_COMPAT_MODE.get());

        Path client = StandInLoader.runDir().resolve("config/sympathetic_attributes-client.toml");
        Files.writeString(client, "[screen]\nshowAllAttributes = true\n");
        StandInLoader.reloadConfigs();
        assertTrue(SAClientConfig.showAllAttributes(), "the client file is read on the client");
    }
}
