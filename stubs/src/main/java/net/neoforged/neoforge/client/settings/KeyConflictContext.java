// Stand-in for NeoForge 21.1, written for this project: where a key mapping is active (IN_GAME: no screen open).
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext {
    UNIVERSAL,
    IN_GAME;

    public boolean isActive() {
        return this != IN_GAME || Minecraft.getInstance().screen == null;
    }
}
