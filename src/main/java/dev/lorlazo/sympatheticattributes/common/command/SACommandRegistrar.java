package dev.lorlazo.sympatheticattributes.common.command;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** Subscribes to the game event bus to register the mod's commands. */
@EventBusSubscriber(modid = "sympathetic_attributes")
public final class SACommandRegistrar {

    private SACommandRegistrar() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        SACommands.register(event.getDispatcher(), event.getBuildContext());
    }
}
