// Stand-in for Minecraft 1.21.1, written for this project: the F3 overlay's shown flag, read by HUD layers.
package net.minecraft.client.gui.components;

public final class DebugScreenOverlay {
    private boolean shown;

    public boolean showDebugScreen() { return shown; }

    /** Host part: F3. */
    public void toggleOverlay() { shown = !shown; }
}
