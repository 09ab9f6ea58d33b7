/*
 * Runs each command family as a full command line through the server's dispatcher as the test
 * player, and checks both the feedback text and the state it leaves: attribute values and
 * modifiers, stored direct grants, mana, data components on stacks, dropped item entities and tab
 * completions. CMD and suggest are static so that CommandRulesTest can reuse them.
 */
package dev.lorlazo.sympatheticattributes.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import dev.lorlazo.sympatheticattributes.SATestHost;
import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.api.attribute.ModifierOpType;
import dev.lorlazo.sympatheticattributes.api.item.ItemAttributeGrants;
import dev.lorlazo.sympatheticattributes.api.source.DeathBehavior;
import dev.lorlazo.sympatheticattributes.common.mana.ManaService;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttributes;
import dev.lorlazo.sympatheticattributes.common.registry.SADataComponents;
import dev.lorlazo.sympatheticattributes.common.source.DirectGrantService;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Jobs 3 to 10: each command path from its text, run by Dev through the dispatcher. */
class CommandJobsTest extends SATestHost {
    /**
     * The root literal with its trailing space, so each test only appends the rest of the line.
     */
    static final String CMD = "sympatheticattribute ";
    /** Completions for a partial line; each must replace from the last space or comma on. */
    static List<String> suggest(MinecraftServer server, Entity source, int permission, String line) {
        // Completions must start just after the last space or comma; with neither present,
        // lastIndexOf gives -1 and start becomes 0. For "... armor_flat=2,cri" the comma wins and
        // start points at the c.
        int start = Math.max(line.lastIndexOf(' '), line.lastIndexOf(',')) + 1;
        CommandDispatcher<CommandSourceStack> d = server.getCommands().getDispatcher();
        // Parses the partial line for a source at the given permission that discards feedback,
        // then blocks on the completion future.
        Suggestions s = d.getCompletionSuggestions(d.parse(line,
                new CommandSourceStack(server, server.overworld(), source, permission, out -> { }))).join();
        s.getList().forEach(x -> assertEquals(start, x.getRange().getStart(), x.getText()));
        return s.getList().stream().map(Suggestion::getText).toList();
    }

    /**
     * Returns the first overworld entity of the given type and throws when there is none; the
     * unchecked cast holds because the type matched.
     */
    static <T extends Entity> T only(MinecraftServer server, EntityType<T> type) {
        return server.overworld().getEntities().stream().filter(e -> e.getType() == type).map(e -> (T) e).findFirst().orElseThrow();
    }

    @Test
    void addPutsAClampedModifierOnTheBackingAttribute() {
        assertEquals("1 target(s) received critical_chance (source sympathetic_attributes:command/crit)",
                run(CMD + "add @s critical_chance 25% add_value permanent remove_on_death crit"));
        AttributeInstance chance = dev.getAttribute(SAAttributes.CRITICAL_CHANCE);
        assertEquals(0.25, chance.getValue(), 1e-9);
        // The modifier id is derived from the source id, so a grant's modifier can be found again
        // from its source alone.
        assertNotNull(chance.getModifier(DirectGrantService.modifierId(SympatheticAttributes.id("command/crit"))));
        run(CMD + "add @s magic_projectile_protection 5");
        // An amount past the safe range is clamped rather than making the command fail.
        assertEquals(1.0, dev.getAttribute(SAAttributes.MAGIC_PROJECTILE_PROTECTION).getValue(), 1e-9, "safe range tops at 100%");
    }

    @Test
    void removeEntityDropsMatchingGrantsIncludingAliasStoredOnes() {
        run("summon minecraft:cow");
        run(CMD + "add @e[type=minecraft:cow] armor_flat 4 add_value 30s persist_on_death mysource");
        LivingEntity cow = only(server, EntityType.COW);
        // Granted through the misspelt alias lenght, so the removal below must match by the
        // canonical id length that the alias resolves to.
        SympatheticAttributesApi.grants().grantPermanent(cow, ResourceLocation.fromNamespaceAndPath("test", "tall"),
                SympatheticAttributes.id("lenght"), 0.5, ModifierOpType.ADD_VALUE, DeathBehavior.REMOVE_ON_DEATH);
        assertEquals(0.5, cow.getAttribute(SAAttributes.LENGTH).getValue(), 1e-9);
        assertEquals("Removed 1 grant(s)", run(CMD + "remove entity @e[type=minecraft:cow] length"));
        assertEquals(0, cow.getAttribute(SAAttributes.LENGTH).getValue());
        // all with a full source id removes every grant from that source; armor_flat's amount sat
        // on the vanilla armor attribute, which drops back to 0.
        assertEquals("Removed 1 grant(s)",
                run(CMD + "remove entity @e[type=minecraft:cow] all sympathetic_attributes:command/mysource"));
        assertEquals(0, cow.getAttribute(Attributes.ARMOR).getValue());
        assertTrue(DirectGrantService.getGrants(cow).isEmpty());
        run(CMD + "add @e[type=minecraft:cow] armor_flat 4 add_value 30s persist_on_death mysource");
        // The bare source name resolves to the same command/ path it was stored under when added.
        assertEquals("Removed 1 grant(s)", run(CMD + "remove entity @e[type=minecraft:cow] armor_flat mysource"),
                "by the source_id it was added with");
    }

    @Test
    void getShowsPercentOrSignedValues() {
        run(CMD + "add @s critical_chance 25%");
        run(CMD + "add @s armor_flat 4");
        assertEquals("critical_chance is +25%", run(CMD + "get @s critical_chance"));
        assertEquals("armor_flat is +4", run(CMD + "get @s armor_flat"));
    }

    @Test
    void listShowsSourceAndRemainingTime() {
        assertEquals("No attribute grants", run(CMD + "list @s"));
        run(CMD + "add @s armor_flat 4 add_value 30s persist_on_death a");
        run(CMD + "add @s critical_chance 10% add_value permanent remove_on_death b");
        // 20 ticks make one second, so the 30s grant shows 29s left: 600 - 20 = 580 ticks, or 29
        // s.
        ticks(20);
        assertEquals("2 attribute grant(s):\n - armor_flat 4.0 from sympathetic_attributes:command/a (29s)\n"
                + " - critical_chance 0.1 from sympathetic_attributes:command/b (permanent)", run(CMD + "list @s"));
    }

    @Test
    void manaCommandsStayWithinZeroAndMax() {
        assertEquals("Mana: 100 / 100", run(CMD + "mana get @s"));
        run(CMD + "mana set @s 30");
        // 30 + 500 is capped at the maximum of 100.
        run(CMD + "mana add @s 500");
        assertEquals(100, ManaService.get(dev));
        assertEquals("Consumed mana from 1 target(s)", run(CMD + "mana consume @s 40"));
        // 100 - 40 leaves 60, so asking for 61 fails and no target counts as served.
        assertEquals("Not enough mana: consumed it from only 0 target(s)", run(CMD + "mana consume @s 61"));
        assertEquals("Mana: 60 / 100", run(CMD + "mana get @s"), "a failed consume spends nothing");
        // A large negative add stops at 0 rather than going below it.
        run(CMD + "mana add @s -1000");
        assertEquals(0, ManaService.get(dev));
        assertEquals("Filled the mana of 1 target(s)", run(CMD + "mana fill @s"));
        assertEquals(100, ManaService.get(dev));
    }

    @Test
    void heldItemGrantsAreWrittenOnTheMainHandStack() {
        run("give @s minecraft:stick");
        assertEquals("Added critical_chance to the held item", run(CMD + "helditem add critical_chance 10% mainhand"));
        // The grants live in a data component on the stack itself, so they travel with the item.
        ItemAttributeGrants grants = dev.getMainHandItem().get(SADataComponents.ATTRIBUTE_GRANTS.get());
        assertEquals(1, grants.grants().size());
        assertEquals("The held item has 1 attribute grant(s):\n - critical_chance=0.1 (add_value) @ mainhand",
                run(CMD + "helditem list"));
        assertEquals("Removed 1 grant(s) from the held item", run(CMD + "helditem remove all"));
        assertEquals("The held item has no attribute grants", run(CMD + "helditem list"));
    }

    @Test
    void itemGiveFillsTheInventoryAndDropsWhatDoesNotFit() {
        assertEquals("Gave an item with 2 attribute grant(s)",
                run("sympatheticattributeitemgive minecraft:diamond_sword mainhand critical_chance=10%,armor_flat=2"));
        ItemStack sword = dev.getInventory().getItem(0);
        assertEquals(Items.DIAMOND_SWORD, sword.getItem());
        assertEquals(2, sword.get(SADataComponents.ATTRIBUTE_GRANTS.get()).grants().size());

        // Fills all 36 main inventory slots with full stacks, so the next sword cannot fit and is
        // dropped as an item entity.
        for (int slot = 0; slot < 36; slot++) {
            dev.getInventory().setItem(slot, new ItemStack(Items.STICK, 64));
        }
        assertTrue(run("sympatheticattributeitemgive minecraft:diamond_sword offhand reach=5%")
                .startsWith("Gave an item with 1 attribute grant(s); what did not fit"));
        ItemEntity drop = only(server, EntityType.ITEM);
        assertEquals(1, drop.getItem().get(SADataComponents.ATTRIBUTE_GRANTS.get()).grants().size());
        // Frees a slot so that the targeted player has room to take the drop on touch.
        dev.getInventory().setItem(5, ItemStack.EMPTY);
        // A second player at permission 0 touches the drop first, and it stays because it is meant
        // only for the player who ran the command.
        drop.playerTouch(server.login("Alex", 0));
        assertFalse(drop.isRemoved(), "the drop is targeted at Dev");
        drop.playerTouch(dev);
        assertTrue(drop.isRemoved(), "with no pickup delay");
    }

    @Test
    void suggestionsOfferWhatTheProvidersGiveAtTheirOffsets() {
        assertTrue(suggest(server, dev, 4, CMD + "add @s crit").containsAll(List.of("critical_chance", "critical_damage")));
        assertTrue(suggest(server, dev, 4, CMD + "get @s sympathetic_attributes:cri").contains("sympathetic_attributes:critical_chance"));
        // After the amount, the next word offered is an operation, then a duration such as 30s,
        // then a death behaviour.
        assertTrue(suggest(server, dev, 4, CMD + "add @s reach 5% ").contains("add_multiplied_total"));
        assertTrue(suggest(server, dev, 4, CMD + "add @s reach 5% add_value ").contains("30s"));
        assertTrue(suggest(server, dev, 4, CMD + "add @s reach 5% add_value 30s p").contains("persist_on_death"));
        assertEquals(List.of("all"), suggest(server, dev, 4, CMD + "remove entity @s al"));
        String give = "sympatheticattributeitemgive minecraft:stick ";
        assertTrue(suggest(server, dev, 4, give + "cur").containsAll(List.of("curios:any", "curios:ring", "curios:necklace")));
        String list = give + "mainhand armor_flat=2,";
        assertTrue(suggest(server, dev, 4, list + "cri").contains("critical_chance"));
        // Once = follows a name, an amount is expected, so the name provider offers nothing.
        assertTrue(suggest(server, dev, 4, list + "reach=").isEmpty(), "no names once an amount is typed");
    }
}
