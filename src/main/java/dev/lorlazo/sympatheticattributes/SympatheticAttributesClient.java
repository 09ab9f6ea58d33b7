package dev.lorlazo.sympatheticattributes;

import dev.lorlazo.sympatheticattributes.client.SAClientModEvents;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Client-only entrypoint.
 *
 * <p><b>Dist-gated:</b> split-loaded on {@link Dist#CLIENT}, so this class — and
 * therefore its imports of {@code net.minecraft.client} and {@code net.neoforged.neoforge.client}
 * classes — is never touched on a dedicated server. All client-only wiring is registered from
 * here; nothing client-only is referenced from the main {@link SympatheticAttributes} class.</p>
 */
@Mod(value = SympatheticAttributes.MODID, dist = Dist.CLIENT)
public class SympatheticAttributesClient {

    /**
     * Built only on the physical client, alongside the main entrypoint. Client-only listeners are
     * added here so a dedicated server never loads their classes.
     */
    public SympatheticAttributesClient(IEventBus modEventBus, ModContainer container) {
        // Open the mod config screen from Mods -> Config.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        // Key mappings, client setup and GUI layers are mod-bus lifecycle events, so they are
        // added to the mod bus and not the game bus.
        modEventBus.addListener(SAClientModEvents::onRegisterKeyMappings);
        modEventBus.addListener(SAClientModEvents::onClientSetup);
        modEventBus.addListener(SAClientModEvents::onRegisterGuiLayers);
    }
}
