/*
 * Starts one server and checks that the mod is loaded alongside curios and that its logical and
 * Minecraft attribute registries hold the expected counts. It also checks that every living entity
 * type carries each of the mod's attributes, and that configs, common setup and the mod's data
 * pack have all taken effect. The server is stopped in a finally block, so a failed assertion does
 * not leave it running.
 */
package dev.lorlazo.sympatheticattributes.boot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import dev.lorlazo.sympatheticattributes.SATestHost;
import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.common.compat.CuriosProvider;
import dev.lorlazo.sympatheticattributes.common.compat.SACompat;
import dev.lorlazo.sympatheticattributes.common.config.SAClientConfig;
import dev.lorlazo.sympatheticattributes.common.config.SAServerConfig;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.Test;

/** Job 1: the loader finds and starts the mod. */
class ModLoadTest {
    @Test
    void modLoadsWithBothRegistriesTheApiConfigsAndItsAttributesOnEveryLivingType() {
        MinecraftServer server = SATestHost.newServer();
        try {
            assertTrue(SympatheticAttributesApi.isReady());
            assertTrue(ModList.get().isLoaded(SympatheticAttributes.MODID) && ModList.get().isLoaded("curios"));
            // Only definitions in the mod's own namespace are counted, so definitions registered
            // elsewhere, such as by other tests, do not move the 45.
            assertEquals(45, SympatheticAttributesApi.attributes().all().stream()
                    .filter(d -> d.id().getNamespace().equals(SympatheticAttributes.MODID)).count(), "logical registry");
            List<Holder<Attribute>> own = new ArrayList<>();
            BuiltInRegistries.ATTRIBUTE.holders()
                    .filter(h -> h.key().location().getNamespace().equals(SympatheticAttributes.MODID)).forEach(own::add);
            assertEquals(35, own.size(), "Minecraft attribute registry");

            List<LivingEntity> living = new ArrayList<>();
            living.add(SATestHost.login(server));
            // Creates one entity of each registered type in the overworld; the instanceof check
            // drops non-living types and also any type whose create returns null.
            for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
                Entity e = type.create(server.overworld());
                if (e instanceof LivingEntity l) {
                    living.add(l);
                }
            }
            // The logged-in player is already in the list, so a floor of three needs at least two
            // living types from the registry.
            assertTrue(living.size() >= 3, "player, cow and zombie at least");
            for (LivingEntity l : living) {
                for (Holder<Attribute> attribute : own) {
                    // A missing attribute instance fails with the attribute name and the entity
                    // type in the message, so the failing pair is shown.
                    assertNotNull(l.getAttribute(attribute), attribute.getRegisteredName() + " on " + l.getType());
                }
            }

            assertTrue(SAServerConfig.SPEC.isLoaded() && SAClientConfig.SPEC.isLoaded(), "both config specs loaded");
            // The curios provider starts as NOOP, so a different provider here shows that common
            // setup has replaced it.
            assertNotSame(CuriosProvider.NOOP, SACompat.curios(), "common setup ran");
            assertNotNull(server.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                    .get(SympatheticAttributes.id("cold")), "the mod's data pack is read");
        } finally {
            server.stop();
        }
    }
}
