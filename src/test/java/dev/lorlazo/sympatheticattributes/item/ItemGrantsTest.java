/*
 * Checks attribute grants carried by items, from writing them to applying them on the server.
 * Commands and the editor write grants into an item's data component, and a data-pack data map can
 * supply grants with no component at all. The server applies each grant only while the item sits
 * where its activation names, Curios slots included. The current critical_chance value is read as
 * the measure. The item API writes only on the server side and keeps one grant per source id. The
 * tests also cover tooltip grouping, stable ids for source-less legacy entries, keeping the last
 * duplicate, and the 64-entry cap. Helpers parse activation and grant text the same way the item
 * commands do.
 */
package dev.lorlazo.sympatheticattributes.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.lorlazo.sympatheticattributes.SATestHost;
import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.api.attribute.ModifierOpType;
import dev.lorlazo.sympatheticattributes.api.item.ActivationLocation;
import dev.lorlazo.sympatheticattributes.api.item.ItemAttributeGrant;
import dev.lorlazo.sympatheticattributes.api.item.ItemAttributeGrants;
import dev.lorlazo.sympatheticattributes.api.item.ItemGrantApi;
import dev.lorlazo.sympatheticattributes.common.command.SACommandSupport;
import dev.lorlazo.sympatheticattributes.common.item.ItemGrantEditor;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttributes;
import dev.lorlazo.sympatheticattributes.common.registry.SADataComponents;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/** Jobs 14-17 and 38: item grants where the item sits, the data map, the item API, the tooltip, Curios. */
class ItemGrantsTest extends SATestHost {
    /**
     * The critical-chance attribute every directly built grant targets.
     */
    private static final ResourceLocation CRIT = ResourceLocation.fromNamespaceAndPath("sympathetic_attributes", "critical_chance");
    /**
     * Config that rescans inventories every tick, so items placed in slots that are not equipment
     * are picked up after a single tick.
     */
    private static final String FAST_RESCAN = "[performance]\ninventoryRescanIntervalTicks = 1\n";

    /**
     * Reads the attribute's current total. Attribute grants are written as a percent in commands,
     * so 50% reads as 0.5.
     */
    private static double crit(LivingEntity entity) {
        return entity.getAttribute(SAAttributes.CRITICAL_CHANCE).getValue();
    }

    /** The grants an activation token and grant list give, as the item commands parse them. */
    private static List<ItemAttributeGrant> parse(String activation, String grants) throws CommandSyntaxException {
        // Splits the token into an activation location and an optional Curios slot, then binds
        // every grant in the list to them.
        SACommandSupport.ActivationSpec spec = SACommandSupport.parseActivation(activation);
        return SACommandSupport.parseGrantList(grants, spec.location(), spec.curiosSlot());
    }

    /**
     * A single stick carrying every grant parsed from the text.
     */
    private static ItemStack stick(String activation, String grants) throws CommandSyntaxException {
        ItemStack stack = new ItemStack(Items.STICK);
        parse(activation, grants).forEach(g -> ItemGrantEditor.add(stack, g));
        return stack;
    }

    private static String name(String path) {
        // Resolves the attribute by path and takes its display name as text; it throws if the path
        // is unknown.
        return SympatheticAttributesApi.attributes().resolve(path).orElseThrow().displayName().getString();
    }

    private static ItemAttributeGrant grant(String source, double amount, ActivationLocation at) {
        // The source id test:<source> is what upsert and removeSource match on, so two grants with
        // the same source replace each other.
        return ItemAttributeGrant.of(ResourceLocation.fromNamespaceAndPath("test", source), CRIT, amount, ModifierOpType.ADD_VALUE, at);
    }

    @Test
    void heldSwordGrantRaisesTheValueUntilTheItemLeaves() {
        ServerPlayer player = dev;
        // The command gives a sword whose grant is active only in the main hand.
        SATestHost.run(server, player, "sympatheticattributeitemgive minecraft:diamond_sword mainhand critical_chance=50%");
        server.tick();
        assertTrue(SATestHost.run(server, player, "sympatheticattribute get @s critical_chance").contains("+50%"));
        // Swapping the selected slot's item for a plain stick must drop the grant on the next
        // tick.
        player.getInventory().setItem(player.getInventory().selected, new ItemStack(Items.STICK));
        server.tick();
        assertFalse(SATestHost.run(server, player, "sympatheticattribute get @s critical_chance").contains("50%"));
        assertEquals(0.0, crit(player));
    }

    @Test
    void everyActivationAppliesExactlyWhereItSaysAndScalesWithTheStack() throws Exception {
        SATestHost.config(FAST_RESCAN);
        ServerPlayer player = dev;
        Inventory inv = player.getInventory();
        // Parallel arrays: inventory index 0 is the selected hotbar slot, 4 another hotbar slot,
        // 20 the main inventory, 36 to 39 feet, legs, chest and head, and 40 the offhand.
        String[] places = {"main", "hotbar", "inventory", "feet", "legs", "chest", "head", "offhand"};
        int[] slots = {0, 4, 20, 36, 37, 38, 39, 40};
        // Each row pairs an activation token with the places it must apply in. curios:any applies
        // in none of these vanilla slots.
        String[][] expected = {
                {"mainhand", "main"}, {"offhand", "offhand"}, {"any_hand", "main offhand"}, {"head", "head"},
                {"chest", "chest"}, {"legs", "legs"}, {"feet", "feet"}, {"armor_any", "feet legs chest head"},
                {"equipped_any", "main feet legs chest head offhand"}, {"hotbar", "main hotbar"},
                {"inventory", "main hotbar inventory"}, {"curios:any", ""}};
        for (String[] row : expected) {
            for (int i = 0; i < slots.length; i++) {
                inv.setItem(slots[i], stick(row[0], "critical_chance=50%"));
                server.tick();
                assertEquals(List.of(row[1].split(" ")).contains(places[i]) ? 0.5 : 0.0, crit(player), row[0] + " at " + places[i]);
                // Emptying the slot and ticking returns the value to 0, so every case starts
                // clean.
                inv.setItem(slots[i], ItemStack.EMPTY);
                server.tick();
                assertEquals(0.0, crit(player), row[0] + " left " + places[i]);
            }
        }
        ItemStack scaled = new ItemStack(Items.STICK, 10);
        // A 0.01 grant in the main hand on a stack of 10 sticks that scales with stack size: 10 x
        // 0.01 gives 0.1.
        ItemGrantEditor.add(scaled, new ItemAttributeGrant(CRIT, 0.01, ModifierOpType.ADD_VALUE, ActivationLocation.MAINHAND,
                Optional.empty(), true, true, Optional.empty(), 2, CRIT));
        inv.setItem(0, scaled);
        server.tick();
        assertEquals(0.1, crit(player), 1e-9);
        // setCount changes the same stack object held in slot 0. At 100 items the total is 0.64,
        // that is 64 x 0.01, not 1.0.
        scaled.setCount(100);
        server.tick();
        assertEquals(0.64, crit(player), 1e-9);
    }

    @Test
    void joinAppliesAtOnceAndTheRescanRunsOnTheConfiguredInterval() throws Exception {
        ServerPlayer player = dev;
        // Slot 20 is not an equipment slot, so with the default interval only the periodic rescan
        // notices the stick.
        player.getInventory().setItem(20, stick("inventory", "critical_chance=50%"));
        for (int i = 0; i < 199; i++) server.tick();
        assertEquals(0.0, crit(player), "no equipment change: only the rescan every 200 ticks sees it");
        server.tick();
        assertEquals(0.5, crit(player));
        server.logout(player);
        // The new login yields a new player object, and the grant is already applied before any
        // tick.
        player = SATestHost.login(server);
        assertEquals(0.5, crit(player), "applied on joining, before any tick");
        SATestHost.config("[performance]\ninventoryRescanIntervalTicks = 0\n");
        // With the interval at 0 the removed stick is never rescanned, so the stale 0.5 remains
        // after 400 ticks.
        player.getInventory().setItem(20, ItemStack.EMPTY);
        for (int i = 0; i < 400; i++) server.tick();
        assertEquals(0.5, crit(player), "0 disables the rescan");
    }

    @Test
    void dataMapGrantAppliesWithoutAComponent() {
        server.stop(); // this test needs a world with a data pack
        // The world callback writes a data pack before the server loads, so the stick's data-map
        // grants exist from the start.
        server = SATestHost.newServer(world -> write(world.resolve("datapacks/test"),
                "{\"values\":{\"minecraft:stick\":[{\"attribute\":\"sympathetic_attributes:critical_chance\",\"amount\":0.25,"
                        + "\"activation\":\"offhand\",\"source\":\"test:stick\"},{\"attribute\":\"sympathetic_attributes:critical_chance\","
                        + "\"amount\":0.5,\"activation\":\"curios:any\",\"source\":\"test:ring\"}]}}"));
        ServerPlayer player = SATestHost.login(server);
        ItemStack stick = new ItemStack(Items.STICK);
        player.getInventory().offhand.set(0, stick);
        server.tick();
        assertEquals(0.25, crit(player), 1e-9);
        // The 0.25 comes from the data map alone; the stack carries no grant component.
        assertFalse(stick.has(SADataComponents.ATTRIBUTE_GRANTS.get()));
        player.getInventory().offhand.set(0, ItemStack.EMPTY);
        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("ring", 0, stick);
        server.tick();
        assertEquals(0.5, crit(player), 1e-9, "a data-map grant applies from a curios slot too");
        ItemGrantApi api = SympatheticAttributesApi.items();
        ItemGrantEditor.add(stick, grant("c", 0.1, ActivationLocation.MAINHAND));
        // Effective grants list the component grant first, followed by the data-map grants in file
        // order.
        assertEquals(List.of(0.1, 0.25, 0.5), api.effectiveGrants(stick).stream().map(ItemAttributeGrant::amount).toList());
    }

    private static void write(Path pack, String itemGrants) {
        try {
            Path file = pack.resolve("data/sympathetic_attributes/data_maps/item/item_grants.json");
            // Creating the data map's parent folders also creates the pack root, so pack.mcmeta
            // can then be written into it.
            Files.createDirectories(file.getParent());
            Files.writeString(pack.resolve("pack.mcmeta"), "{\"pack\":{\"pack_format\":48,\"description\":\"test\"}}");
            Files.writeString(file, itemGrants);
        } catch (IOException e) {
            // Wrapped as unchecked so the helper can be used inside the world-setup lambda.
            throw new UncheckedIOException(e);
        }
    }

    @Test
    void itemApiWritesOnTheServerSideOnlyWithOneGrantPerSource() throws Exception {
        ItemGrantApi api = SympatheticAttributesApi.items();
        ItemStack stack = new ItemStack(Items.STICK);
        boolean[] onClient = new boolean[1];
        // An upsert run on a thread named "Render thread" returns false and leaves the stack
        // without component grants.
        Thread render = new Thread(() -> onClient[0] = api.upsert(stack, grant("a", 0.1, ActivationLocation.MAINHAND)), "Render thread");
        render.start();
        render.join();
        assertFalse(onClient[0]);
        assertTrue(api.componentGrants(stack).isEmpty());
        assertTrue(api.upsert(stack, grant("a", 0.1, ActivationLocation.MAINHAND)));
        assertTrue(api.upsert(stack, grant("b", 0.2, ActivationLocation.MAINHAND)));
        // Upserting source a again replaces the first a in its original position, even with a
        // different activation, so the order reads 0.3, 0.2.
        assertTrue(api.upsert(stack, grant("a", 0.3, ActivationLocation.OFFHAND)));
        assertEquals(List.of(0.3, 0.2), api.componentGrants(stack).stream().map(ItemAttributeGrant::amount).toList());
        assertTrue(api.removeSource(stack, ResourceLocation.fromNamespaceAndPath("test", "a")));
        // The second removal finds nothing for source a and returns false.
        assertFalse(api.removeSource(stack, ResourceLocation.fromNamespaceAndPath("test", "a")));
        assertEquals(1, api.effectiveGrants(stack).size());
    }

    /** A mainhand grant of 0.2 with tooltip_visible false. */
    private static ItemAttributeGrant hidden(String attribute) {
        // Both flags are false; the fixed source id "hidden" means upserting this grant again
        // replaces it rather than adding a second.
        return new ItemAttributeGrant(SympatheticAttributes.id(attribute), 0.2, ModifierOpType.ADD_VALUE, ActivationLocation.MAINHAND,
                Optional.empty(), false, false, Optional.empty(), ItemAttributeGrant.SCHEMA_VERSION, SympatheticAttributes.id("hidden"));
    }

    @Test
    void tooltipListsVisibleComponentGrantsGroupedByActivation() throws Exception {
        ItemStack stack = stick("mainhand", "critical_chance=50%");
        // The stack holds two mainhand crit grants, one offhand regeneration grant and the hidden
        // overheal grant.
        parse("offhand", "health_regeneration=2").forEach(g -> ItemGrantEditor.add(stack, g));
        ItemGrantEditor.add(stack, grant("late", 0.25, ActivationLocation.MAINHAND));
        SympatheticAttributesApi.items().upsert(stack, hidden("overheal"));
        String crit = name("critical_chance");
        String regen = name("health_regeneration");
        // Lines are grouped under each activation heading; within a group, grants follow the order
        // they were added. The hidden grant does not appear.
        List<String> expected = List.of(stack.getHoverName().getString(),
                Component.translatable("tooltip.sympathetic_attributes.header").getString(),
                Component.translatable("tooltip.sympathetic_attributes.activation.mainhand").getString(),
                "  " + crit + ": +50%", "  " + crit + ": +25%",
                Component.translatable("tooltip.sympathetic_attributes.activation.offhand").getString(),
                "  " + regen + ": +2");
        assertEquals(expected, stack.getTooltipLines(null).stream().map(Component::getString).toList());

        ItemStack onlyHidden = new ItemStack(Items.STICK);
        SympatheticAttributesApi.items().upsert(onlyHidden, hidden("critical_chance"));
        // With no visible grant, the header is left out as well, so only the item name remains.
        assertEquals(1, onlyHidden.getTooltipLines(null).size(), "the name alone, no header");
        dev.getInventory().setItem(dev.getInventory().selected, onlyHidden);
        server.tick();
        assertEquals(0.2, crit(dev), 1e-9, "a hidden grant still applies");
    }

    @Test
    void curiosGrantsApplyInTheirSlots() throws Exception {
        SATestHost.config(FAST_RESCAN);
        ServerPlayer player = dev;
        ICuriosItemHandler curios = CuriosApi.getCuriosInventory(player).orElseThrow();
        ItemStack ring = stick("curios:any", "critical_chance=20%");
        // The ring gets a second grant that applies only in a belt slot.
        parse("curios:belt", "critical_chance=10%").forEach(g -> ItemGrantEditor.add(ring, g));
        // In ring slot 1 only the any-slot 20% applies, and the necklace adds 50%, giving 0.7.
        // Removing the necklace leaves 0.2.
        curios.setEquippedCurio("ring", 1, ring);
        curios.setEquippedCurio("necklace", 0, stick("curios:necklace", "critical_chance=50%"));
        server.tick();
        assertEquals(0.7, crit(player), 1e-9);
        curios.setEquippedCurio("necklace", 0, ItemStack.EMPTY);
        server.tick();
        assertEquals(0.2, crit(player), 1e-9);
    }

    @Test
    void grantListsDeriveStableLegacyIdsKeepTheLastDuplicateAndCapAt64() {
        SATestHost.boot();
        String legacyJson = "[{\"attribute\":\"sympathetic_attributes:critical_chance\",\"amount\":0.1,\"activation\":\"mainhand\"}";
        // The JSON is an array of two identical entries with no source ids. Parsing it twice must
        // give the same ids both times.
        List<ResourceLocation> first = ItemAttributeGrants.CODEC.parse(JsonParser.parseString(legacyJson + "," + legacyJson.substring(1) + "]"))
                .getOrThrow().grants().stream().map(ItemAttributeGrant::sourceId).toList();
        List<ResourceLocation> again = ItemAttributeGrants.CODEC.parse(JsonParser.parseString(legacyJson + "," + legacyJson.substring(1) + "]"))
                .getOrThrow().grants().stream().map(ItemAttributeGrant::sourceId).toList();
        assertEquals(first, again);
        // Each derived id ends in the entry's index, so identical entries get distinct ids (/0 and
        // /1) and are both kept.
        assertTrue(first.get(0).getPath().startsWith("legacy/") && first.get(0).getPath().endsWith("/0"));
        assertTrue(first.get(1).getPath().endsWith("/1"));

        // Duplicate source a keeps the last value, 0.3, at the first a's position.
        ItemAttributeGrants deduped = new ItemAttributeGrants(List.of(
                grant("a", 0.1, ActivationLocation.MAINHAND), grant("b", 0.2, ActivationLocation.MAINHAND), grant("a", 0.3, ActivationLocation.MAINHAND)));
        assertEquals(List.of(0.3, 0.2), deduped.grants().stream().map(ItemAttributeGrant::amount).toList());

        List<ItemAttributeGrant> seventy = new ArrayList<>();
        IntStream.range(0, 70).forEach(i -> seventy.add(grant("g" + i, 0.01, ActivationLocation.MAINHAND)));
        ItemStack full = new ItemStack(Items.STICK);
        // Only 64 of the 70 grants are stored.
        ItemGrantEditor.set(full, new ItemAttributeGrants(seventy));
        assertEquals(64, ItemGrantEditor.get(full).size());
        // g64 is past the cap, so it is a new source and the full list rejects it. g0 is already
        // stored, so it is replaced.
        assertFalse(SympatheticAttributesApi.items().upsert(full, grant("g64", 0.5, ActivationLocation.MAINHAND)));
        assertTrue(SympatheticAttributesApi.items().upsert(full, grant("g0", 0.5, ActivationLocation.MAINHAND)));
    }
}
