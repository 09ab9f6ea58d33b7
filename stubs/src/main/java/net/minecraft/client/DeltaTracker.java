// Stand-in for Minecraft 1.21.1, written for this project: the frame timing handed to HUD layers (the host draws
// whole ticks, so ZERO).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {};
}
