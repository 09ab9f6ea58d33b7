// Stand-in for Minecraft 1.21.1, written for this project: who runs a command (server, level, entity, permission) and
// where its feedback goes.
package net.minecraft.commands;

import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class CommandSourceStack implements SharedSuggestionProvider {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(Component.literal("A player is required to run this command here"));

    private final MinecraftServer server;
    private final ServerLevel level;
    private final @Nullable Entity entity;
    private final int permissionLevel;
    private final Consumer<String> output;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, @Nullable Entity entity, int permissionLevel,
                              Consumer<String> output) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public @Nullable Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (!(entity instanceof ServerPlayer player)) {
            throw ERROR_NOT_PLAYER.create();
        }
        return player;
    }

    /**
     * With no entity this gives the origin, while the game's console source sits at the overworld
     * spawn.
     */
    public Vec3 getPosition() {
        return entity != null ? entity.position() : Vec3.ZERO;
    }

    /**
     * broadcastToAdmins is ignored and the supplier is always called, while the game may also
     * relay success messages to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        output.accept(message.get().getString());
    }

    public void sendFailure(Component message) {
        output.accept(message.getString());
    }

    @Override
    public Collection<String> getOnlinePlayerNames() {
        return server.getPlayers().stream().map(Entity::getScoreboardName).toList();
    }
}
