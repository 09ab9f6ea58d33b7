// Stand-in for Minecraft 1.21.1, written for this project: the HUD as named layers drawn in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.ResourceLocation;

public class LayeredDraw {
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }

    private final List<ResourceLocation> ids = new ArrayList<>();
    private final List<Layer> layers = new ArrayList<>();

    public LayeredDraw add(ResourceLocation id, Layer layer) {
        return insert(ids.size(), id, layer);
    }

    /** Host part: {@code layer} drawn right after {@code anchor}. */
    public LayeredDraw addAbove(ResourceLocation anchor, ResourceLocation id, Layer layer) {
        int at = ids.indexOf(anchor);
        if (at < 0) throw new IllegalArgumentException("No GUI layer " + anchor);
        return insert(at + 1, id, layer);
    }

    private LayeredDraw insert(int index, ResourceLocation id, Layer layer) {
        if (ids.contains(id)) throw new IllegalArgumentException("GUI layer " + id + " is already registered");
        ids.add(index, id);
        layers.add(index, layer);
        return this;
    }

    /**
     * Layers draw in list order at one depth, while the game's LayeredDraw moves each following
     * layer forward in z.
     */
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        for (Layer layer : layers) layer.render(graphics, deltaTracker);
    }
}
