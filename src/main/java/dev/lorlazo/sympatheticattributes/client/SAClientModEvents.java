package dev.lorlazo.sympatheticattributes.client;

import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.client.hud.ManaBarOverlay;
import dev.lorlazo.sympatheticattributes.client.key.SAKeyMappings;
import dev.lorlazo.sympatheticattributes.common.network.ClientPayloadHooks;

import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Client-side mod-bus handlers: keybind registration, the snapshot screen hook
 * and the mana bar HUD layer.
 */
public final class SAClientModEvents {

    private SAClientModEvents() {}

    /**
     * Both mappings must be registered here. A mapping that is not registered is never bound, so
     * its consumeClick never reports a press.
     */
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(SAKeyMappings.OPEN_ATTRIBUTES);
        event.register(SAKeyMappings.TOGGLE_MANA_BAR);
    }

    /**
     * ClientSnapshotHandler uses Minecraft and screen classes, which exist only on the client.
     * Assigning it during client setup keeps it out of the shared payload code.
     */
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Route received snapshots to the client-only screen handler through
        // the callback in ClientPayloadHooks instead of opening the screen
        // directly from the payload handler.
        ClientPayloadHooks.onSnapshot = ClientSnapshotHandler::handle;
    }

    /**
     * Paints the mana bar into vanilla's HUD, registered just above the
     * food level layer.
     */
    public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        // The layer id must be unique among GUI layers. Registering above FOOD_LEVEL draws the bar
        // over the hunger layer.
        event.registerAbove(
                VanillaGuiLayers.FOOD_LEVEL,
                SympatheticAttributes.id("mana_bar"),
                ManaBarOverlay.INSTANCE);
    }
}
