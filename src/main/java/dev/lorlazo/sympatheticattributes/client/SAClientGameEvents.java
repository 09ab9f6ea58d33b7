package dev.lorlazo.sympatheticattributes.client;

import dev.lorlazo.sympatheticattributes.client.hud.ManaBarOverlay;
import dev.lorlazo.sympatheticattributes.client.key.SAKeyMappings;
import dev.lorlazo.sympatheticattributes.common.network.RequestAttributeSnapshotPayload;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client gameplay events that aren't render-bound. Kept separate from
 * {@link SAClientRenderEvents}.
 *
 * <ul>
 *   <li>{@link SAKeyMappings#TOGGLE_MANA_BAR} → toggle the mana bar overlay.</li>
 *   <li>{@link SAKeyMappings#OPEN_ATTRIBUTES} → poll, fire
 *       {@link RequestAttributeSnapshotPayload}.</li>
 * </ul>
 *
 * <p>We consume clicks rather than reacting to {@code isDown}; a held key should not
 * spam the server with snapshot requests.
 */
@EventBusSubscriber(modid = "sympathetic_attributes", value = Dist.CLIENT)
public final class SAClientGameEvents {

    private SAClientGameEvents() {}

    /**
     * Tracks the held state of {@link SAKeyMappings#TOGGLE_MANA_BAR} so the overlay
     * flips once per physical press, no matter how long the key is held.
     */
    private static boolean manaToggleHeld;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();

        // ---- Mana-bar visibility toggle ------------------------------------
        // Drain all pending clicks; the flip happens on the first click of a
        // press only, and only in-world with no screen open.
        //
        // Release tracking goes by the live key state (isDown) rather than by
        // counting clicks, so the flag clears on the tick the key is up.
        while (SAKeyMappings.TOGGLE_MANA_BAR.consumeClick()) {
            // Clicks made while a screen is open are still drained and marked as held. They never
            // fire the toggle later, once the screen closes.
            if (!manaToggleHeld && mc.player != null && mc.screen == null) {
                ManaBarOverlay.INSTANCE.toggleVisibility();
            }
            manaToggleHeld = true; // first click of a press (held once per physical press)
        }
        // This overwrites the flag the loop just set. A press and release inside one tick leaves
        // it false, so the next press flips the overlay again.
        manaToggleHeld = SAKeyMappings.TOGGLE_MANA_BAR.isDown(); // false the tick after release

        while (SAKeyMappings.OPEN_ATTRIBUTES.consumeClick()) {
            // Only send when a player is present (not from the main menu).
            if (mc.player == null) continue;
            // Every queued click sends its own request. A burst of clicks within one tick sends
            // that many requests.
            PacketDistributor.sendToServer(RequestAttributeSnapshotPayload.INSTANCE);
        }
    }
}
