/*
 * Checks the mod's ranged bonuses on a live test server: bow draw speed, launch velocity for
 * arrows and rockets, damage fixed at launch, and the per-tick use clock. Shots go through the
 * real use and release calls, and each assertion reads the arrow's motion or the target's health.
 * The use clock is instead driven by posting use-item events straight to the event bus and reading
 * back the duration the handlers leave. Grants are added and removed through the mod's command
 * before each shot.
 */
package dev.lorlazo.sympatheticattributes.ranged;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lorlazo.sympatheticattributes.SATestHost;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttachments;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

import org.junit.jupiter.api.Test;

/** Jobs 30, 31 and the arrow part of 20: the draw clock, launch velocity, the damage snapshot; issue 9's rules. */
class RangedTest extends SATestHost {
    /** Draws a bow for {@code draw} server ticks and lets go; the arrow it looses. */
    private Arrow shoot(int draw) {
        // Slot 0 is the selected hotbar slot on a fresh player, so the bow sits in the main hand;
        // slot 1 holds the arrow the release consumes.
        dev.getInventory().setItem(0, new ItemStack(Items.BOW));
        dev.getInventory().setItem(1, new ItemStack(Items.ARROW));
        dev.startUsingItem(InteractionHand.MAIN_HAND);
        ticks(draw);
        dev.releaseUsingItem();
        // Earlier shots in the same test may still be in the world, so the last arrow listed is
        // taken as the new one; orElseThrow fails the test if the release loosed nothing.
        return server.overworld().getEntities().stream().filter(Arrow.class::isInstance).map(Arrow.class::cast)
                .reduce((first, last) -> last).orElseThrow();
    }

    private static double speed(Arrow arrow) {
        return arrow.getDeltaMovement().length();
    }

    @Test
    void drawSpeedFullyDrawsABowInSixteenTicks() {
        run("sympatheticattribute add @s draw_speed 25%");
        // A full draw is 20 ticks; 25% faster drawing reaches it in 16 (16 x 1.25 = 20), so the
        // arrow leaves at the full-power speed of 3.0.
        assertEquals(3.0, speed(shoot(16)), 1e-6);
        run("sympatheticattribute remove entity @s draw_speed");
        // Without the bonus the same 16 ticks give only the partial power on vanilla's draw curve,
        // scaled onto the same top speed of 3.0.
        assertEquals(3.0 * BowItem.getPowerForTime(16), speed(shoot(16)), 1e-6);
    }

    @Test
    void arrowVelocityScalesTheLaunchOnce() {
        run("sympatheticattribute add @s arrow_velocity 10%");
        Arrow arrow = shoot(20);
        // Full-draw speed 3.0 x 1.10 = 3.3.
        assertEquals(3.3, speed(arrow), 1e-6);
        // Posting the join event again must leave the speed at 3.3, so the scaling happens once
        // per projectile, not once per event.
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(arrow, server.overworld(), false));
        assertEquals(3.3, speed(arrow), 1e-6);
        for (boolean atAngle : new boolean[] {true, false}) {
            FireworkRocketEntity rocket = new FireworkRocketEntity(server.overworld(), dev, 0, 1, 0, atAngle);
            // Motion is set before the rocket joins, so the join-time scaling meets a unit vector:
            // 1.1 when it applies, 1.0 when it does not.
            rocket.setDeltaMovement(new Vec3(0, 0, 1));
            server.overworld().addFreshEntity(rocket);
            assertEquals(atAngle ? 1.1 : 1.0, rocket.getDeltaMovement().length(), 1e-6, "only a rocket shot at an angle");
        }
    }

    @Test
    void arrowDamageSnapshotAtLaunchOutlivesTheGrant() {
        Cow cow = new Cow(EntityType.COW, server.overworld());
        // Three blocks along z is within one tick's flight of a 3.0-speed arrow.
        cow.setPos(0, 0, 3);
        server.overworld().addFreshEntity(cow);
        run("sympatheticattribute add @s arrow_damage 20%");
        Arrow arrow = shoot(20);
        run("sympatheticattribute remove entity @s arrow_damage");
        ticks(1);
        assertTrue(arrow.isRemoved());
        // The hit deals ceil(3.0 x 2.0) = 6, and the 20% captured at launch raises it to 7.2,
        // leaving the cow 10 - 7.2 = 2.8 even though the grant was removed before impact.
        assertEquals(10.0 - Math.ceil(3.0 * 2.0) * 1.2, cow.getHealth(), 1e-4);
    }

    @Test
    void projectileAtRestOnJoinIsRetriedOnItsFirstTicksOnly() {
        run("sympatheticattribute add @s arrow_velocity 10%");
        Arrow arrow = new Arrow(server.overworld(), dev);
        server.overworld().addFreshEntity(arrow);
        // The arrow joins at rest and gets a speed of 3 only afterwards; 3.3 of travel in one tick
        // shows the bonus is applied on a later tick rather than lost at join.
        arrow.setDeltaMovement(new Vec3(0, 0, 3));
        double z = arrow.getZ();
        ticks(1);
        assertEquals(3.3, arrow.getZ() - z, 1e-6);

        FireworkRocketEntity late = new FireworkRocketEntity(server.overworld(), dev, 0, 1, 0, true);
        server.overworld().addFreshEntity(late);
        // Three ticks pass before the rocket gets any motion, so its 1.0 stays unscaled.
        ticks(3);
        late.setDeltaMovement(new Vec3(0, 0, 1));
        ticks(1);
        assertEquals(1.0, late.getZ(), 1e-6, "no gravity, so still at rest: the retries stop after its first ticks");
    }

    private static int tick(LivingEntity entity, ItemStack stack, int duration) {
        // Posts one use-tick event with the given remaining duration and returns the duration left
        // after all handlers have run.
        return NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Tick(entity, stack, duration)).getDuration();
    }

    @Test
    void useClockCarriesResetsFloorsAndClears() {
        ItemStack bow = new ItemStack(Items.BOW);
        run("sympatheticattribute add @s draw_speed 50%");
        // By these numbers a 50% bonus removes half an extra tick per event and carries the
        // fraction: 100 stays 100 with 0.5 carried, then 99 loses the now whole tick and becomes
        // 98.
        assertEquals(100, tick(dev, bow, 100));
        assertEquals(98, tick(dev, bow, 99));
        // A remaining duration that rises instead of falling is treated as a fresh use, so nothing
        // is taken from 100 or 200.
        assertEquals(100, tick(dev, bow, 100));
        assertEquals(200, tick(dev, bow, 200));
        // A stopped use drops the carried fraction and a finished use drops the remembered
        // remaining time, so neither leaks into the next use.
        NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(dev, bow, 199));
        assertFalse(dev.hasData(SAAttachments.DRAW_CLOCK_CARRY.get()));
        tick(dev, bow, 100);
        NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(dev, bow, 0, bow));
        assertFalse(dev.hasData(SAAttachments.DRAW_CLOCK_LAST_REMAINING.get()));

        run("sympatheticattribute remove entity @s draw_speed");
        run("sympatheticattribute add @s draw_speed 10000%");
        // 10000% takes 100 extra ticks at once; a bow's remaining time is held at 2 instead of
        // going to -90.
        assertEquals(2, tick(dev, bow, 10));
        assertEquals(10, tick(dev, new ItemStack(Items.CROSSBOW), 10), "a crossbow is left to its mixin");
        Item releaseUse = new Item(new Item.Properties()) {
            @Override
            public UseAnim getUseAnimation(ItemStack stack) {
                return UseAnim.SPEAR;
            }

            @Override
            public boolean useOnRelease(ItemStack stack) {
                return true;
            }
        };
        // The same 100 extra ticks taken from 10 give -90 when the item fires on release.
        assertEquals(-90, tick(dev, new ItemStack(releaseUse), 10), "an item used on release has no floor");
    }
}
