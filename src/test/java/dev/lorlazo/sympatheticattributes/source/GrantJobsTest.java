/*
 * Exercises direct attribute grants through the public API service on a live test player. The
 * tests check that a grant's modifier applies at once and is kept across logout, dimension change
 * and respawn, that a grant marked for it is dropped on death, and that timed grants expire. They
 * also cover replacement by source, single and bulk removal, and refusal past a per-player limit.
 * Values are read back from the player's vanilla attributes, so each check also covers the
 * modifier the service adds.
 */
package dev.lorlazo.sympatheticattributes.source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lorlazo.sympatheticattributes.SATestHost;
import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.api.attribute.ModifierOpType;
import dev.lorlazo.sympatheticattributes.api.source.AttributeGrantService;
import dev.lorlazo.sympatheticattributes.api.source.DeathBehavior;
import dev.lorlazo.sympatheticattributes.api.source.DirectAttributeGrant;
import dev.lorlazo.sympatheticattributes.common.source.DirectGrantService;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 11 and 12: direct grants through the API, saves, death, dimension change and ticks. */
class GrantJobsTest extends SATestHost {
    /**
     * The mod's ids for the flat armor and flat max-health attributes the grants target.
     */
    private static final ResourceLocation ARMOR = SympatheticAttributes.id("armor_flat");
    private static final ResourceLocation HEALTH = SympatheticAttributes.id("max_health_flat");
    private AttributeGrantService grants;

    @BeforeEach
    void setUp() {
        // Fetched anew before each test through the API entry point, not the implementation class.
        grants = SympatheticAttributesApi.grants();
    }

    private static ResourceLocation src(String path) {
        // Source ids use a test namespace, apart from the mod's own ids.
        return ResourceLocation.fromNamespaceAndPath("test", path);
    }

    @Test
    void grantsLiveThroughSavesDimensionChangeAndDeath() {
        grants.grantPermanent(dev, src("keep"), ARMOR, 4, ModifierOpType.ADD_VALUE, DeathBehavior.PERSIST_ON_DEATH);
        grants.grantPermanent(dev, src("drop"), HEALTH, 10, ModifierOpType.ADD_VALUE, DeathBehavior.REMOVE_ON_DEATH);
        // Logging out and back in yields a new player object, so dev must be reassigned before any
        // later read.
        server.logout(dev);
        dev = login(server);
        assertEquals(4, dev.getAttributeValue(Attributes.ARMOR), "reapplied from the save on login");
        // Base 20 plus the 10 from the remove-on-death grant.
        assertEquals(30, dev.getMaxHealth());

        // Stripping the armor modifier by hand before the dimension change shows that the change
        // reapplies it from the stored grants.
        dev.getAttribute(Attributes.ARMOR).removeModifier(DirectGrantService.modifierId(src("keep")));
        server.changeDimension(dev);
        assertEquals(4, dev.getAttributeValue(Attributes.ARMOR));

        // 1000 damage kills outright; only the persist-on-death grant survives the respawn, so one
        // grant is left and max health falls back to 20.
        dev.hurt(dev.damageSources().generic(), 1000);
        ServerPlayer respawned = server.respawn(dev);
        assertEquals(1, grants.getGrants(respawned).size());
        assertEquals(4, respawned.getAttributeValue(Attributes.ARMOR));
        assertEquals(20, respawned.getMaxHealth());

        ServerPlayer back = server.respawn(respawned, true);
        assertEquals(4, back.getAttributeValue(Attributes.ARMOR), "a clone without death carries everything");
    }

    @Test
    void timedGrantExpiresWithinTwentyTicksOfItsEnd() {
        // A 30-tick grant is still active after 29 ticks and gone by tick 50.
        grants.grantTimed(dev, src("timed"), ARMOR, 3, ModifierOpType.ADD_VALUE, 30, DeathBehavior.REMOVE_ON_DEATH);
        ticks(29);
        assertEquals(3, dev.getAttributeValue(Attributes.ARMOR), "not before its end");
        ticks(21);
        assertEquals(0, dev.getAttributeValue(Attributes.ARMOR));
        assertTrue(grants.getGrants(dev).isEmpty());
    }

    @Test
    void grantApi() {
        long now = dev.level().getGameTime();
        assertTrue(grants.grant(dev, DirectAttributeGrant.permanent(src("a"), ARMOR, 2, ModifierOpType.ADD_VALUE, now,
                DeathBehavior.REMOVE_ON_DEATH)));
        assertTrue(grants.grantPermanent(dev, src("b"), ARMOR, 3, ModifierOpType.ADD_VALUE, DeathBehavior.REMOVE_ON_DEATH));
        assertTrue(grants.grantTimed(dev, src("c"), HEALTH, 4, ModifierOpType.ADD_VALUE, 100, DeathBehavior.REMOVE_ON_DEATH));
        assertEquals(3, grants.getGrants(dev).size());
        // 2 + 3 from sources a and b; max health is 20 + 4 from c.
        assertEquals(5, dev.getAttributeValue(Attributes.ARMOR));
        assertEquals(24, dev.getMaxHealth());
        // An id that names no known attribute is refused with false.
        assertFalse(grants.grant(dev, DirectAttributeGrant.permanent(src("x"), SympatheticAttributes.id("nope"), 1,
                ModifierOpType.ADD_VALUE, now, DeathBehavior.REMOVE_ON_DEATH)));

        assertTrue(grants.grantPermanent(dev, src("b"), ARMOR, 7, ModifierOpType.ADD_VALUE, DeathBehavior.REMOVE_ON_DEATH));
        // Source b now gives 7 instead of 3, so armor is 2 + 7 = 9.
        assertEquals(9, dev.getAttributeValue(Attributes.ARMOR), "the same source replaces without stacking");

        assertTrue(grants.removeSource(dev, src("a")));
        // Removing a source that is already gone returns false.
        assertFalse(grants.removeSource(dev, src("a")));
        assertEquals(7, dev.getAttributeValue(Attributes.ARMOR));
        // removeAll returns how many grants it removed: b and c remain after a, so 2.
        assertEquals(2, grants.removeAll(dev));
        assertEquals(0, dev.getAttributeValue(Attributes.ARMOR));
        assertEquals(20, dev.getMaxHealth());

        // 512 distinct sources fill the limit the test expects; each adds 0.01 armor.
        for (int i = 0; i < 512; i++) {
            assertTrue(grants.grantPermanent(dev, src("cap/" + i), ARMOR, 0.01, ModifierOpType.ADD_VALUE,
                    DeathBehavior.REMOVE_ON_DEATH));
        }
        assertFalse(grants.grantPermanent(dev, src("cap/new"), ARMOR, 1, ModifierOpType.ADD_VALUE,
                DeathBehavior.REMOVE_ON_DEATH), "the cap refuses a new source");
        assertTrue(grants.grantPermanent(dev, src("cap/0"), ARMOR, 1, ModifierOpType.ADD_VALUE,
                DeathBehavior.REMOVE_ON_DEATH), "but accepts a replacement");
        // The replacement leaves the count at 512.
        assertEquals(512, grants.getGrants(dev).size());
    }
}
