/*
 * Checks the edge rules of the stat bonuses on a live test player. These cover negative and
 * oversized amounts, the overheal pool's cap and how it follows lost absorption, and when
 * regeneration is held back. They also cover how experience bonuses treat losses and survive a
 * save, when the jump allowance goes, how size and reach stack, and the percent stage over other
 * multipliers and item grants. Each test drives the player through vanilla calls, commands or
 * server ticks and compares the result with numbers worked by hand.
 */
package dev.lorlazo.sympatheticattributes.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.lorlazo.sympatheticattributes.SATestHost;
import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttachments;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** The rules of issue 8: heal scaling and the overheal pool, the regeneration gates, experience, jumps, size and reach. */
class StatsRulesTest extends SATestHost {
    /**
     * Id for the test's own armor modifier, outside the mod's namespace.
     */
    static final ResourceLocation SOURCE = ResourceLocation.fromNamespaceAndPath("test", "stats");

    @Test
    void healingFloorsAtZeroAndTheOverhealPoolIsCappedAndShrinksWithAbsorption() {
        grant("healing_received", -2);
        dev.setHealth(10);
        // A -200% bonus would turn the heal of 4 into -4; it is floored at zero, so health stays
        // 10.
        dev.heal(4);
        assertEquals(10, dev.getHealth(), 1e-6, "a heal is never negative");
        ungrant("healing_received");

        grant("overheal", 0.5);
        // Health 10 plus 40 fills to 20 with 30 left over; the pool takes only 20 x 0.5 = 10 of
        // it.
        dev.heal(40);
        assertEquals(20, dev.getHealth(), 1e-6);
        assertEquals(10, dev.getAbsorptionAmount(), 1e-6, "capped at max health x 0.5");
        // 6 damage strips 6 of the 10 absorption, leaving 4.
        dev.hurt(dev.damageSources().generic(), 6);
        assertEquals(4, dev.getAbsorptionAmount(), 1e-6);
        assertEquals(4, dev.getData(SAAttachments.OVERHEAL_POOL.get()), 1e-6, "pool follows the stripped absorption");
        assertEquals(4, dev.getAttributeValue(Attributes.MAX_ABSORPTION), 1e-6, "and so does the room it takes");
        // With the pool at 4, a heal of 10 at full health refills it to the cap of 10.
        dev.heal(10);
        assertEquals(10, dev.getAbsorptionAmount(), 1e-6, "room again up to the cap");
    }

    @Test
    void regenerationSkipsFullHealthSpectatorsAndRecentHits() {
        grant("health_regeneration", 2);
        grant("overheal", 1);
        // Health starts full here, so the 20 ticks pass without a heal.
        ticks(20);
        assertEquals(0, dev.getAbsorptionAmount(), 1e-6, "no heal (and so no overheal) at full health");
        dev.setGameMode(GameType.SPECTATOR);
        // Health 10 in spectator mode stays 10 through a full regeneration interval.
        dev.setHealth(10);
        ticks(20);
        assertEquals(10, dev.getHealth(), 1e-6);
        dev.setGameMode(GameType.SURVIVAL);
        // The hit takes health from 10 to 8 and starts a 100-tick pause; the heal of 2 comes only
        // on tick 100.
        dev.hurt(dev.damageSources().generic(), 2);
        ticks(99);
        assertEquals(8, dev.getHealth(), 1e-6, "paused 100 ticks after a hit");
        ticks(1);
        assertEquals(10, dev.getHealth(), 1e-6);

        // With the pause turned off in config, a hit from 10 to 8 is healed within the next 20
        // ticks.
        SATestHost.config("[regeneration]\nregenPausesOnDamage = false\n");
        dev.hurt(dev.damageSources().generic(), 2);
        ticks(20);
        assertEquals(10, dev.getHealth(), 1e-6);
    }

    @Test
    void experienceBonusOnlyRaisesPositiveGainsAndItsRemainderIsSaved() {
        grant("experience_gained", -0.5);
        // A negative bonus does not shrink a positive gain: 3 stays 3.
        dev.giveExperiencePoints(3);
        assertEquals(3, dev.totalExperience);
        grant("experience_gained", 1);
        // With +100% a loss of 2 is not doubled: 3 - 2 = 1.
        dev.giveExperiencePoints(-2);
        assertEquals(1, dev.totalExperience, "losses pass untouched");
        grant("experience_gained", 0.5);
        // 1 x 1.5 pays 1 and keeps 0.5 before logout; the kept half must survive the save for the
        // next gain to pay 2.
        dev.giveExperiencePoints(1);
        server.logout(dev);
        dev = login(server);
        int before = dev.totalExperience;
        dev.giveExperiencePoints(1);
        assertEquals(2, dev.totalExperience - before, "1.5 paid 1 before the save; the kept 0.5 makes the next 1.5 pay 2");
    }

    @Test
    void jumpWithoutBonusDropsTheAllowanceAndNegativeBonusLowersTheLaunch() {
        grant("jump_height", 0.75);
        // Two ticks after the boosted jump the player is still airborne when the bonus is removed.
        dev.jumpFromGround();
        ticks(2);
        ungrant("jump_height");
        dev.jumpFromGround();
        // The next jump uses vanilla's 0.42 launch, and the safe fall distance is back to 3
        // straight away.
        assertEquals(0.42, dev.getDeltaMovement().y, 1e-9);
        assertEquals(3, dev.getAttributeValue(Attributes.SAFE_FALL_DISTANCE), 1e-9, "gone at once, not on landing");

        grant("jump_height", -0.5);
        ticks(40);
        dev.jumpFromGround();
        // A negative bonus lowers the launch to 0.42 x sqrt(1 - 0.5) but adds no fall allowance.
        assertEquals(0.42 * Math.sqrt(0.5), dev.getDeltaMovement().y, 1e-9);
        assertEquals(3, dev.getAttributeValue(Attributes.SAFE_FALL_DISTANCE), 1e-9);
    }

    @Test
    void sizeIsClampedAndStacksWithReachUnderItsOwnModifier() {
        grant("length", -0.75);
        grant("thickness", 3);
        grant("reach", 0.5);
        ticks(5);
        // Length -0.75 leaves a quarter of the 1.8 height; thickness 3 makes the width 0.6 x 4 =
        // 2.4.
        assertEquals(1.8 * 0.25, dev.getBbHeight(), 1e-5);
        assertEquals(0.6 * 4, dev.getBbWidth(), 1e-5);
        // Size adds (0.25 + 4) / 2 - 1 = 1.125 and reach adds 0.5; the two are summed, not
        // multiplied: 4.5 x 2.625.
        assertEquals(4.5 * (1 + 1.125 + 0.5), dev.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE), 1e-6);
        ungrant("reach");
        ungrant("length");
        ungrant("thickness");
        ticks(5);
        assertEquals(1.8, dev.getBbHeight(), 1e-5);
        assertEquals(3, dev.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-9);
        // With all three removed the block range carries no modifier at all, so each bonus's
        // modifier is taken off rather than left at zero.
        assertEquals(0, dev.getAttribute(Attributes.BLOCK_INTERACTION_RANGE).getModifiers().size());
    }

    @Test
    void percentStageMultipliesOtherTotalsAndFollowsItemGrants() {
        // 10 flat armor doubled by an outside +100% total multiplier gives 20; the 50% stage then
        // makes 30, so the stage applies after it.
        dev.getAttribute(Attributes.ARMOR).addTransientModifier(new AttributeModifier(SOURCE, 10, AttributeModifier.Operation.ADD_VALUE));
        dev.getAttribute(Attributes.ARMOR).addTransientModifier(
                new AttributeModifier(SympatheticAttributes.id("other"), 1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        grant("armor_percent", 0.5);
        assertEquals(30, dev.getAttributeValue(Attributes.ARMOR), 1e-9, "10 x 2 x 1.5");
        // Setting the bonus to 0 removes the stage modifier entirely.
        grant("armor_percent", 0);
        assertNull(dev.getAttribute(Attributes.ARMOR).getModifier(SympatheticAttributes.id("percent_stage/armor")));

        // The bonus comes from an item made by the mod's give command and held in the main hand:
        // base attack 1 x 1.5.
        run("sympatheticattributeitemgive minecraft:stick mainhand attack_damage_bonus=50%");
        ticks(1);
        assertEquals(1.5, dev.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        // Emptying the selected slot drops the item's grant on the next tick.
        dev.getInventory().setItem(dev.getInventory().selected, ItemStack.EMPTY);
        ticks(1);
        assertEquals(1, dev.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
    }
}
