package dev.lorlazo.sympatheticattributes.mixins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.lorlazo.sympatheticattributes.SATestHost;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/**
 * Jobs 32-33: the mod's two mixins, applied by the host's mixin agent, through grants made by the mod's command.
 * (Not in the package "mixin": Mixin refuses to load any class of the mod's mixin package directly.)
 */
class MixinJobsTest extends SATestHost {
    /** One source per attribute, so a second grant replaces the first. */
    private void grant(String attribute, String amount) {
        SATestHost.run(server, dev, "sympatheticattribute add @s " + attribute + " " + amount
                + " add_value permanent remove_on_death " + attribute);
    }

    private float exhaustionAdded(float exhaustion) {
        float before = dev.getFoodExhaustion();
        dev.causeFoodExhaustion(exhaustion);
        return dev.getFoodExhaustion() - before;
    }

    /** The fewest use ticks after which letting go of a crossbow leaves it loaded (0: not within 100). */
    private int ticksToLoad() {
        for (int n = 1; n <= 100; n++) {
            ItemStack crossbow = new ItemStack(Items.CROSSBOW);
            dev.getInventory().setItem(0, crossbow);
            dev.getInventory().setItem(1, new ItemStack(Items.ARROW));
            dev.startUsingItem(InteractionHand.MAIN_HAND);
            ticks(n);
            dev.releaseUsingItem();
            if (CrossbowItem.isCharged(crossbow)) return n;
        }
        return 0;
    }

    @Test
    void drawSpeedShortensCrossbowChargeAndLoadingOnce() {
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        assertEquals(25, CrossbowItem.getChargeDuration(crossbow, dev), "0% keeps vanilla's 25 ticks");
        assertEquals(25, ticksToLoad());
        grant("draw_speed", "25%");
        assertEquals(20, CrossbowItem.getChargeDuration(crossbow, dev));
        assertEquals(20, ticksToLoad(), "the bonus counts once, not again on the use clock");
        assertEquals(25, CrossbowItem.getChargeDuration(crossbow, null), "no shooter, no bonus");
    }

    @Test
    void hungerEfficiencyScalesExhaustionUpToTheCap() {
        assertEquals(4F, exhaustionAdded(4F), 1e-6);
        grant("hunger_efficiency", "50%");
        assertEquals(2F, exhaustionAdded(4F), 1e-6);
        grant("hunger_efficiency", "150%");
        assertEquals(0F, exhaustionAdded(4F), 1e-6, "150% is capped at the config's default 1.0");
        SATestHost.config("[caps]\nhungerEfficiencyCap = 0.25\n");
        assertEquals(3F, exhaustionAdded(4F), 1e-6);
    }
}
