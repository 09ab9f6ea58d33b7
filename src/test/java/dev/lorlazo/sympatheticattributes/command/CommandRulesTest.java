/*
 * Checks the rules around the commands rather than their main effects: the permission each root
 * needs, how word arguments such as durations, source ids and curios slots reach the stored
 * grants, the defaults for left-out optional arguments, the numeric bounds on mana and counts, and
 * the failure message for each kind of bad input. Each test runs on a fresh SATestHost server,
 * with the player logged in at permission 4.
 */
package dev.lorlazo.sympatheticattributes.command;

import static dev.lorlazo.sympatheticattributes.command.CommandJobsTest.CMD;
import static dev.lorlazo.sympatheticattributes.command.CommandJobsTest.suggest;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import dev.lorlazo.sympatheticattributes.SATestHost;
import dev.lorlazo.sympatheticattributes.api.item.ActivationLocation;
import dev.lorlazo.sympatheticattributes.api.item.ItemAttributeGrant;
import dev.lorlazo.sympatheticattributes.api.source.DeathBehavior;
import dev.lorlazo.sympatheticattributes.api.source.DirectAttributeGrant;
import dev.lorlazo.sympatheticattributes.common.mana.ManaService;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttributes;
import dev.lorlazo.sympatheticattributes.common.registry.SADataComponents;
import dev.lorlazo.sympatheticattributes.common.source.DirectGrantService;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

/** Issue 4's rules: permission, argument reading and the error paths of each command family. */
class CommandRulesTest extends SATestHost {
    /**
     * The current reach value, used to confirm that a refused command changed nothing.
     */
    double value(LivingEntity e) {
        return e.getAttribute(SAAttributes.REACH).getValue();
    }

    @Test
    void bothRootsNeedPermissionLevelTwo() {
        List<String> out = new ArrayList<>();
        // A source at permission 1, below the level both roots need, collecting its feedback in
        // out.
        CommandSourceStack low = new CommandSourceStack(server, server.overworld(), dev, 1, out::add);
        // The dispatcher returns 0 and calls the command unknown, because a root whose requirement
        // fails is hidden from that source.
        assertEquals(0, server.getCommands().performPrefixedCommand(low, CMD + "add @s reach 5%"));
        assertEquals("Unknown or incomplete command", out.get(0));
        assertEquals(0, value(dev));
        assertTrue(suggest(server, dev, 1, "sympathetic").isEmpty());
        assertEquals(List.of("sympatheticattribute", "sympatheticattributeitemgive"), suggest(server, dev, 2, "sympathetic"));
    }

    @Test
    void wordArgumentsReachTheHandlersAsTypedAndOptionalOnesFallBack() {
        // The leading slash is accepted because performPrefixedCommand strips it.
        run("/" + CMD + "add @s armor_flat 0.5 add_value 1h persist_on_death other:src");
        DirectAttributeGrant g = DirectGrantService.getGrants(dev).get(0);
        assertEquals(ResourceLocation.fromNamespaceAndPath("other", "src"), g.sourceId());
        // 1h is 3600 s × 20 ticks = 72000 ticks after the current game time.
        assertEquals(72000, g.expireGameTime() - server.overworld().getGameTime());
        assertEquals(DeathBehavior.PERSIST_ON_DEATH, g.deathBehavior());
        run(CMD + "add @s reach 25%");
        // Grants are listed in the order they were added, so index 1 is the grant from the second
        // add.
        DirectAttributeGrant plain = DirectGrantService.getGrants(dev).get(1);
        assertTrue(plain.sourceId().getPath().startsWith("command/") && !plain.isTimed());
        assertEquals(DeathBehavior.REMOVE_ON_DEATH, plain.deathBehavior());

        run("give @s minecraft:stick");
        run(CMD + "helditem add sympathetic_attributes:reach 0.25 curios:ring");
        ItemAttributeGrant held = dev.getMainHandItem().get(SADataComponents.ATTRIBUTE_GRANTS.get()).grants().get(0);
        assertEquals(ActivationLocation.CURIOS_SLOT, held.activation());
        assertEquals("ring", held.curiosSlot().orElseThrow());

        // Negative mana amounts are refused by the argument's lower bound of 0 before any handler
        // runs, so the mana stays at its starting 100.
        assertEquals("Double must not be less than 0.0, found -1.0", run(CMD + "mana set @s -1").lines().findFirst().orElseThrow());
        assertEquals("Double must not be less than 0.0, found -5.0", run(CMD + "mana consume @s -5").lines().findFirst().orElseThrow());
        assertEquals(100, ManaService.get(dev));
        String give = "sympatheticattributeitemgive minecraft:stick mainhand reach=5% ";
        // The count must lie between 1 and 64; both ends are refused at parse time with the
        // argument's own message.
        assertTrue(run(give + "65").startsWith("Integer must not be more than 64, found 65"));
        assertTrue(run(give + "0").startsWith("Integer must not be less than 1, found 0"));
    }

    @Test
    void errorsComeBackAsTheCommandsFailureMessage() {
        // Upper-case names and unknown names fail in the same way in every command family,
        // including inside the give command's grant list.
        for (String line : new String[] {CMD + "add @s Critical_Chance 5", CMD + "get @s Reach",
                "sympatheticattributeitemgive minecraft:stick mainhand Reach=1", CMD + "add @s no_such_attribute 5"}) {
            assertEquals("Unknown attribute", run(line), line);
        }
        // None of the failed add lines left a grant behind.
        assertTrue(DirectGrantService.getGrants(dev).isEmpty());
        assertEquals("Invalid amount: use a number such as 0.25 or a percentage such as 25%", run(CMD + "add @s reach lots"));
        run("summon minecraft:item");
        assertEquals("The target is not a living entity", run(CMD + "get @e[type=minecraft:item,limit=1] reach"));
        assertEquals("The target is not a living entity", run(CMD + "list @e[type=minecraft:item,limit=1]"));
        // Each of these arguments takes a single entity, so @e is refused for what it could
        // select, not for what it matches.
        for (String one : new String[] {"get @e reach", "list @e", "mana get @e"}) {
            assertEquals("Only one entity is allowed, but the provided selector allows more than one",
                    run(CMD + one).lines().findFirst().orElseThrow(), one);
        }
        assertEquals("You are not holding an item", run(CMD + "helditem list"));
        // With no entity behind the source, the held-item command has no player to read a hand
        // from.
        assertEquals("A player is required to run this command here", SATestHost.run(server, null, CMD + "helditem list"));
        String give = "sympatheticattributeitemgive minecraft:diamond_sword mainhand ";
        assertEquals("Invalid grant list: use attribute=amount or attribute=amount:operation, separated by commas",
                run(give + "reach"));
        // One unknown name anywhere in the list fails the whole command.
        assertEquals("Unknown attribute", run(give + "reach=5%,nope=1"));
        // A count above the item's maximum stack size is refused; a diamond sword stacks to 1.
        assertEquals("Can't give more than 1 of minecraft:diamond_sword", run(give + "reach=5% 2"));
        // Slot 0 stays empty after all the failed give lines.
        assertTrue(dev.getInventory().getItem(0).isEmpty(), "nothing given on an error");
        assertEquals("Unknown item 'minecraft:no_item'", run("sympatheticattributeitemgive minecraft:no_item mainhand reach=1")
                .lines().findFirst().orElseThrow());
    }
}
