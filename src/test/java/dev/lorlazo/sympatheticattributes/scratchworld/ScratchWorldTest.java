package dev.lorlazo.sympatheticattributes.scratchworld;

import static org.junit.jupiter.api.Assertions.*;

import dev.lorlazo.sympatheticattributes.SATestHost;
import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.api.attribute.ModifierOpType;
import dev.lorlazo.sympatheticattributes.api.source.DeathBehavior;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class ScratchWorldTest {
    static void grant(ServerPlayer p, String a, double v) {
        assertTrue(SympatheticAttributesApi.grants().grantPermanent(p, SympatheticAttributes.id("t/" + a), SympatheticAttributes.id(a), v, ModifierOpType.ADD_VALUE, DeathBehavior.REMOVE_ON_DEATH));
    }

    @Test
    void issue8() {
        SATestHost.config("");
        MinecraftServer server = SATestHost.newServer();
        ServerPlayer dev = SATestHost.login(server);
        dev.setHealth(10);
        grant(dev, "healing_received", 0.5);
        dev.heal(4);
        assertEquals(16, dev.getHealth(), 1e-4);
        grant(dev, "overheal", 0.5);
        dev.heal(10);
        assertEquals(20, dev.getHealth(), 1e-4);
        assertEquals(10, dev.getAbsorptionAmount(), 1e-4);
        dev.giveExperiencePoints(3);
        grant(dev, "experience_gained", 0.5);
        dev.giveExperiencePoints(3);
        dev.giveExperiencePoints(3);
        assertEquals(3 + 4 + 5, dev.totalExperience);
        grant(dev, "jump_height", 0.75);
        dev.jumpFromGround();
        assertEquals(0.42 * Math.sqrt(1.75), dev.getDeltaMovement().y, 1e-9);
        assertEquals(3 + 1.25 * 0.75, dev.getAttributeValue(Attributes.SAFE_FALL_DISTANCE), 1e-9);
        for (int i = 0; i < 30; i++) server.tick();
        assertTrue(dev.onGround());
        assertEquals(3, dev.getAttributeValue(Attributes.SAFE_FALL_DISTANCE), 1e-9);
        grant(dev, "length", 1.0);
        server.tick();
        assertEquals(3.6F, dev.getBbHeight(), 1e-4);
        assertEquals(0.6F, dev.getBbWidth(), 1e-4);
        assertEquals(4.5 * 1.5, dev.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE), 1e-9);
        grant(dev, "attack_damage_bonus", 0.25);
        dev.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND_SWORD));
        server.tick();
        assertEquals(7 * 1.25, dev.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        System.out.println("CMD: " + SATestHost.run(server, dev, "attribute @s minecraft:generic.attack_damage get"));
        dev.setHealth(10);
        grant(dev, "health_regeneration", 1);
        for (int i = 0; i < 20; i++) server.tick();
        System.out.println("REGEN health " + dev.getHealth());
        System.out.println("CMD: " + SATestHost.run(server, dev, "damage @s 6"));
        System.out.println("CMD: " + SATestHost.run(server, dev, "summon minecraft:cow"));
        System.out.println("CMD: " + SATestHost.run(server, dev, "sympatheticattribute add @s life_steal 50%"));
        System.out.println("CMD: " + SATestHost.run(server, dev, "sympatheticattribute add @s fire_damage 50%"));
        System.out.println("CMD: " + SATestHost.run(server, dev, "damage @e[type=minecraft:cow,limit=1] 4 minecraft:player_attack by Dev"));
        System.out.println("CMD: " + SATestHost.run(server, dev, "kill @s"));
        server.stop();
    }
}
