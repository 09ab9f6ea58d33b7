package dev.lorlazo.sympatheticattributes.stats;

import dev.lorlazo.sympatheticattributes.SATestHost;
import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.api.attribute.ModifierOpType;
import dev.lorlazo.sympatheticattributes.api.source.DeathBehavior;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** A fresh server with the player Dev per test; grants as the API gives them. */
abstract class StatsHost {
    static final ResourceLocation SOURCE = ResourceLocation.fromNamespaceAndPath("test", "stats");
    MinecraftServer server;
    ServerPlayer dev;

    @BeforeEach
    void setUp() {
        SATestHost.config("");
        server = SATestHost.newServer();
        dev = SATestHost.login(server);
    }

    @AfterEach
    void tearDown() {
        server.stop();
    }

    void grant(String attribute, double amount) {
        SympatheticAttributesApi.grants().grantPermanent(dev, ResourceLocation.fromNamespaceAndPath("test", attribute),
                SympatheticAttributes.id(attribute), amount, ModifierOpType.ADD_VALUE, DeathBehavior.REMOVE_ON_DEATH);
    }

    void ungrant(String attribute) {
        SympatheticAttributesApi.grants().removeSource(dev, ResourceLocation.fromNamespaceAndPath("test", attribute));
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    String run(String command) {
        return SATestHost.run(server, dev, command);
    }
}
