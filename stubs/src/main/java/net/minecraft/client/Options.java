// Stand-in for Minecraft 1.21.1, written for this project: the client option the HUD reads (F1 hides the GUI).
package net.minecraft.client;

public final class Options {
    public boolean hideGui;
}
