// Stand-in for NeoForge 21.1, written for this project: mod-bus event adding HUD layers to Minecraft's GUI (posted by
// the loader on the client).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        Minecraft.getInstance().gui.addAbove(other, id, layer);
    }
}
