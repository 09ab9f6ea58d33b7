// Stand-in for Minecraft 1.21.1, written for this project: the chat colours the mod names.
package net.minecraft;

public enum ChatFormatting {
    GOLD, GRAY, BLUE
}
