// Stand-in for Minecraft 1.21.1, written for this project: the server's one level; players join it on login.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(MinecraftServer server) {
        super(server.registryAccess());
    }

    /** A player logging in joins as loaded from disk, as vanilla does for saved players. */
    public void addNewPlayer(ServerPlayer player) {
        addEntity(player, true);
    }
}
