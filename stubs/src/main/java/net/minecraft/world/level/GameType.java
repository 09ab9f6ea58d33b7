// Stand-in for Minecraft 1.21.1, written for this project: a player's game mode.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL,
    SPECTATOR
}
