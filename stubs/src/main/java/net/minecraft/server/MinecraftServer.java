// Stand-in for Minecraft 1.21.1, written for this project: the server: one level, the data packs' registries, the
// commands, a work queue run at the start of each tick, the game time (kept in <world>/level.json) and the players'
// life cycle (login with their save, logout, respawn after death, dimension change, stop).
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.PlayerDataStorage;
import net.neoforged.fml.loading.DataPackLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    @Nullable private static volatile MinecraftServer current;

    private final Path levelFile;
    private final RegistryAccess registryAccess;
    private final ServerLevel overworld;
    private final Commands commands;
    private final PlayerDataStorage playerData;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public MinecraftServer(Path worldDir) {
        Bootstrap.bootStrap();
        this.registryAccess = DataPackLoader.load(worldDir);
        this.playerData = new PlayerDataStorage(worldDir);
        this.overworld = new ServerLevel(this);
        this.levelFile = worldDir.resolve("level.json");
        try {
            if (Files.exists(levelFile)) {
                JsonObject level = JsonParser.parseString(Files.readString(levelFile)).getAsJsonObject();
                overworld.setGameTime(level.get("gameTime").getAsLong());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.commands = new Commands(this);
        current = this;
    }

    /** The last server started and not stopped. */
    @Nullable
    public static MinecraftServer current() {
        return current;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Commands getCommands() {
        return commands;
    }

    public List<ServerPlayer> getPlayers() {
        return List.copyOf(players);
    }

    /** Queues work for the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        // Only the work queued before this tick: what it queues waits for the next one.
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        overworld.tick();
    }

    /** Logs a player in: reads its save, then it joins the level as loaded from disk. */
    public ServerPlayer login(String name, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(overworld, name, permissionLevel);
        playerData.load(player);
        players.add(player);
        overworld.addNewPlayer(player);
        return player;
    }

    /** PlayerLoggedOutEvent, then the save is written and the player leaves. */
    public void logout(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerData.save(player);
        players.remove(player);
        overworld.removeEntity(player);
    }

    /** A new player object after death: PlayerEvent.Clone (wasDeath), joining the level, PlayerRespawnEvent. */
    public ServerPlayer respawn(ServerPlayer dead) {
        return respawn(dead, false);
    }

    /**
     * Replaces {@code old} with a new player object. {@code keepEverything} is the return from the End (no death):
     * the inventory comes along and the clone has wasDeath false.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
        ServerPlayer fresh = new ServerPlayer(overworld, old.getScoreboardName(), old.getPermissionLevel());
        if (keepEverything) {
            for (int slot = 0; slot < old.getInventory().getContainerSize(); slot++) {
                fresh.getInventory().setItem(slot, old.getInventory().getItem(slot));
            }
            fresh.getInventory().selected = old.getInventory().selected;
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, !keepEverything));
        overworld.removeEntity(old);
        old.discard();
        players.set(players.indexOf(old), fresh);
        overworld.addFreshEntity(fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh));
        return fresh;
    }

    /** The host has one level; a dimension change is the event the mod listens to. */
    public void changeDimension(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    /** Logs out (and so saves) every player, writes the game time; the server is no longer current. */
    public void stop() {
        for (ServerPlayer player : getPlayers()) logout(player);
        JsonObject level = new JsonObject();
        level.addProperty("gameTime", overworld.getGameTime());
        try {
            Files.writeString(levelFile, level.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (current == this) current = null;
    }
}
