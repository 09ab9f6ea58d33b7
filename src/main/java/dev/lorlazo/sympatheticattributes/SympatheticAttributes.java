/*
 * Main mod entrypoint, built by the loader with the mod event bus and container. The constructor
 * runs bootstrap first, then subscribes common setup, payload registration and data-map
 * registration to the mod bus and registers the server and client config specs. Common setup later
 * starts the compatibility hooks and logs that it is done.
 */
package dev.lorlazo.sympatheticattributes;

import com.mojang.logging.LogUtils;

import dev.lorlazo.sympatheticattributes.common.SABootstrap;
import dev.lorlazo.sympatheticattributes.common.compat.SACompat;
import dev.lorlazo.sympatheticattributes.common.config.SAClientConfig;
import dev.lorlazo.sympatheticattributes.common.config.SAServerConfig;
import dev.lorlazo.sympatheticattributes.common.network.SANetwork;
import dev.lorlazo.sympatheticattributes.common.registry.SADataMaps;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@Mod(SympatheticAttributes.MODID)
public class SympatheticAttributes {
    public static final String MODID = "sympathetic_attributes";

    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Builds an id in this mod's namespace, e.g. id("mana") gives sympathetic_attributes:mana.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    public SympatheticAttributes(IEventBus modEventBus, ModContainer modContainer) {
        SABootstrap.init(modEventBus);

        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(SANetwork::onRegisterPayloads);
        modEventBus.addListener(SADataMaps::onRegister);
        modContainer.registerConfig(ModConfig.Type.SERVER, SAServerConfig.SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, SAClientConfig.SPEC);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Runs on the common setup lifecycle event, after the constructor has finished wiring the
        // bus.
        SACompat.init();
        LOGGER.info("Sympathetic Attributes common setup complete");
    }
}
