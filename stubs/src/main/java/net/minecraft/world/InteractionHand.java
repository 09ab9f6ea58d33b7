// Stand-in for Minecraft 1.21.1, written for this project: which hand holds or uses an item.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
