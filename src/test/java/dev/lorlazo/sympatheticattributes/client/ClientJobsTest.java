/*
 * Drives the client and a server in one loop to test the client side: the P key request and its
 * cooldown, the shift+P mana bar read from rendered pixels, model scaling, the config screen, and
 * the attribute screen's snapshot and scroll rules. Each test logs a player into a fresh server
 * and installs that same ServerPlayer object as the client's player, with the server's overworld
 * as the client's level. Snapshots are recorded by wrapping the client hook, which leave() puts
 * back.
 */
package dev.lorlazo.sympatheticattributes.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.lorlazo.sympatheticattributes.SATestHost;
import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.client.hud.ManaBarOverlay;
import dev.lorlazo.sympatheticattributes.client.screen.AttributeScreen;
import dev.lorlazo.sympatheticattributes.common.network.AttributeSnapshotPayload;
import dev.lorlazo.sympatheticattributes.common.network.ClientPayloadHooks;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttributes;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 34-37 on the client side: keys, the snapshot round trip, the HUD bar, render scale and the config screen. */
class ClientJobsTest {
    private final Minecraft mc = Minecraft.getInstance();
    private final List<AttributeSnapshotPayload> snapshots = new ArrayList<>();
    /**
     * The hook that was in place before the test, kept so the wrapper can forward to it and
     * leave() can restore it.
     */
    private Consumer<AttributeSnapshotPayload> hook;
    private MinecraftServer server;
    private ServerPlayer dev;

    @BeforeEach
    void join() {
        server = SATestHost.newServer();
        mc.player = null; // drain work queued by other tests while no one is in the world
        mc.tick();
        mc.setScreen(null);
        dev = SATestHost.login(server);
        mc.player = dev;
        mc.level = server.overworld();
        hook = ClientPayloadHooks.onSnapshot;
        // Forwarding to the saved hook keeps the normal handling of each payload while also
        // recording it for the assertions.
        ClientPayloadHooks.onSnapshot = p -> {
            snapshots.add(p);
            hook.accept(p);
        };
    }

    @AfterEach
    void leave() {
        // Without this restore, the next test would wrap this wrapper and keep adding to a list
        // that belongs to a finished test.
        ClientPayloadHooks.onSnapshot = hook;
        mc.setScreen(null);
        mc.player = null;
        server.stop();
    }

    /** Client tick, then server tick: enough rounds for a request and its answer. */
    private void rounds(int n) {
        for (int i = 0; i < n; i++) {
            mc.tick();
            server.tick();
        }
    }

    private void run(String command) {
        SATestHost.run(server, dev, "sympatheticattribute " + command);
    }

    /**
     * Renders one frame and returns its pixels as packed ints, row by row; the cast assumes the
     * image is backed by an int buffer.
     */
    private int[] frame() {
        return ((DataBufferInt) mc.renderFrame().getRaster().getDataBuffer()).getData();
    }

    @Test
    void pressingPOpensTheAttributeScreenOncePerCooldown() {
        run("add @s critical_chance 25%");
        assertEquals("pressed [key.sympathetic_attributes.open_screen]", mc.press("P"));
        rounds(3);
        assertInstanceOf(AttributeScreen.class, mc.screen);
        assertEquals(List.of(new AttributeSnapshotPayload.Entry(SympatheticAttributes.id("critical_chance"), 0.25)),
                snapshots.get(0).entries());
        assertEquals(100, snapshots.get(0).mana());
        assertEquals(100, snapshots.get(0).maxMana());

        mc.setScreen(null);
        // This press falls within the 5-tick cooldown after the first answer, so no second
        // snapshot arrives; after three more rounds the next press is answered.
        mc.press("P");
        rounds(3);
        assertEquals(1, snapshots.size(), "a request within 5 ticks of the last answer is dropped");
        assertNull(mc.screen);
        rounds(3);
        mc.press("P");
        rounds(3);
        assertEquals(2, snapshots.size());
    }

    @Test
    void shiftPTogglesTheManaBarDrawnOnlyWithAPool() {
        // Visibility lives on a shared singleton, so it is forced off first to make the shift+P
        // below always turn it on.
        if (ManaBarOverlay.INSTANCE.isVisible()) ManaBarOverlay.INSTANCE.toggleVisibility();
        SympatheticAttributesApi.mana().setMana(dev, 50);
        // Bar: GUI x 250..331, y 224..228 at GUI scale 2; half mana fills 41 px.
        int filled = 2 * 226 * Minecraft.GUI_WIDTH * 2 + 2 * 255, empty = filled + 2 * 60;
        assertEquals("pressed [key.sympathetic_attributes.toggle_mana_bar]", mc.press("shift+P"));
        mc.tick();
        assertTrue(ManaBarOverlay.INSTANCE.isVisible());
        int[] shown = frame();
        assertEquals(0xFFE000, shown[filled] & 0xFFFFFF);
        assertTrue((shown[empty] & 0xFFFFFF) != 0xFFE000);

        // With a maximum of zero there is no pool, so the pixel that was filled must lose the bar
        // colour; the base is then set back to 100.
        dev.getAttribute(SAAttributes.MAX_MANA).setBaseValue(0);
        assertTrue((frame()[filled] & 0xFFFFFF) != 0xFFE000, "no pool, no bar");
        dev.getAttribute(SAAttributes.MAX_MANA).setBaseValue(100);

        mc.tick(); // the key is let go
        mc.press("shift+P");
        mc.tick();
        assertFalse(ManaBarOverlay.INSTANCE.isVisible());
        assertTrue((frame()[filled] & 0xFFFFFF) != 0xFFE000);
    }

    @Test
    void renderScalesThePoseByThicknessAndLength() {
        PoseStack pose = new PoseStack();
        assertArrayEquals(new float[] {1, 1, 1}, LivingEntityRenderer.render(dev, pose));
        run("add @s thickness 0.5");
        run("add @s length -0.5");
        // Thickness 0.5 widens x and z to 1 + 0.5 = 1.5, and length -0.5 shortens y to 1 - 0.5 =
        // 0.5.
        assertArrayEquals(new float[] {1.5f, 0.5f, 1.5f}, LivingEntityRenderer.render(dev, pose));
        assertArrayEquals(new float[] {1, 1, 1}, new float[] {pose.scaleX(), pose.scaleY(), pose.scaleZ()},
                "the shadow and hit box drawn after the model are not scaled");
    }

    @Test
    void configFactoryOpensAScreenListingTheEntries() {
        // The config file sits in the shared run folder, so the finally block restores the
        // defaults even when an assertion fails.
        SATestHost.config("[critical]\nbaseCriticalBonus = 1.5\n");
        try {
            ModContainer mod = ModList.get().getModContainerById(SympatheticAttributes.MODID).orElseThrow();
            mc.setScreen(mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, null));
            List<String> entries = assertInstanceOf(ConfigurationScreen.class, mc.screen).entries();
            assertTrue(entries.contains("critical.baseCriticalBonus = 1.5"), entries::toString);
            assertTrue(entries.contains("screen.showAllAttributes = false"), entries::toString);
        } finally {
            SATestHost.config("");
        }
    }

    @Test
    void snapshotAndScrollRules() {
        run("add @s armor_pierce 0.5");
        // The two opposite amounts cancel out, so armor_pierce is back at its base value and must
        // be left out of the snapshot.
        run("add @s armor_pierce -0.5");
        run("add @s critical_damage 0.1");
        mc.press("P");
        rounds(3);
        assertEquals(List.of(SympatheticAttributes.id("critical_damage")),
                snapshots.get(0).entries().stream().map(AttributeSnapshotPayload.Entry::attributeId).toList(),
                "an attribute back at its base value is left out");

        // 30 rows of 12 px in a 178 px list: the scroll runs from 0 to 182.
        List<AttributeSnapshotPayload.Entry> rows = SympatheticAttributesApi.attributes().all().stream().limit(30)
                .map(def -> new AttributeSnapshotPayload.Entry(def.id(), 1)).toList();
        // The screen is built straight from this payload, so the scroll checks need no server
        // round trip.
        AttributeSnapshotPayload many = new AttributeSnapshotPayload(rows, 10, 100);
        assertArrayEquals(scrolled(many), scrolled(many, 5), "no scrolling above the top");
        // Both sides land at offset 2 if one notch moves one 12 px row: -2/12 of a notch from the
        // top, and 15 notches back up from the clamped bottom, 182 - 15 × 12 = 2.
        assertArrayEquals(scrolled(many, -2 / 12.0), scrolled(many, -1000, 15), "the bottom stops at 182");
        assertFalse(java.util.Arrays.equals(scrolled(many), scrolled(many, -1)));
    }

    private int[] scrolled(AttributeSnapshotPayload snapshot, double... notches) {
        AttributeScreen screen = new AttributeScreen(snapshot);
        mc.setScreen(screen);
        for (double n : notches) screen.mouseScrolled(0, 0, 0, n);
        return frame();
    }
}
