// Stand-in for NeoForge 21.1, written for this project: mod-bus event fired after common setup on the physical client.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
}
