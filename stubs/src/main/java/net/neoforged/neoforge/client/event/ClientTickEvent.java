// Stand-in for NeoForge 21.1, written for this project: the client tick events; Minecraft.tick posts Post.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    public static class Post extends ClientTickEvent {
    }
}
