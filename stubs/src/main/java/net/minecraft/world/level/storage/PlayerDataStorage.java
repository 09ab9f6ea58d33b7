// Stand-in for Minecraft 1.21.1, written for this project: player saves, one JSON file per player name in
// <world>/playerdata/: the saved data attachments (through their codecs) and the inventory.
package net.minecraft.world.level.storage;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.world.entity.player.Player;

public class PlayerDataStorage {
    private final Path dir;

    public PlayerDataStorage(Path worldDir) {
        this.dir = worldDir.resolve("playerdata");
    }

    public void save(Player player) {
        JsonObject json = new JsonObject();
        json.add("attachments", player.serializeAttachments());
        json.add("inventory", player.getInventory().save());
        try {
            Files.createDirectories(dir);
            Files.writeString(file(player), new GsonBuilder().setPrettyPrinting().create().toJson(json));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save player " + player.getScoreboardName(), e);
        }
    }

    /** Reads the player's save into it; false when there is none. */
    public boolean load(Player player) {
        Path file = file(player);
        if (!Files.exists(file)) return false;
        try {
            JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            player.deserializeAttachments(json.getAsJsonObject("attachments"));
            player.getInventory().load(json.getAsJsonArray("inventory"));
            return true;
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read player " + player.getScoreboardName(), e);
        }
    }

    private Path file(Player player) {
        return dir.resolve(player.getScoreboardName() + ".json");
    }
}
