// Stand-in for NeoForge 21.1, written for this project: mod-bus event fired once every mod is constructed and registered.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
}
