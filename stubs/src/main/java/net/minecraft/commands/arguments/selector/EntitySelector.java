// Stand-in for Minecraft 1.21.1, written for this project: a parsed target selector (@s @p @a @e with
// [type=..,tag=..,name=..,limit=..], or a player name) and how it finds its entities.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public final class EntitySelector {
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR =
            new DynamicCommandExceptionType(t -> Component.literal("Unknown selector type '" + t + "'"));
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_OPTION =
            new DynamicCommandExceptionType(o -> Component.literal("Unknown option '" + o + "'"));
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_TYPE =
            new DynamicCommandExceptionType(t -> Component.literal("Invalid or unknown entity type '" + t + "'"));
    private static final SimpleCommandExceptionType ERROR_LIMIT_TOO_SMALL =
            new SimpleCommandExceptionType(Component.literal("Limit must be at least 1"));
    private static final SimpleCommandExceptionType ERROR_EXPECTED_END =
            new SimpleCommandExceptionType(Component.literal("Expected end of options"));
    private static final SimpleCommandExceptionType ERROR_INVALID_NAME =
            new SimpleCommandExceptionType(Component.literal("Invalid name or UUID"));

    private int maxResults = Integer.MAX_VALUE;
    private boolean includesEntities;
    private boolean self;
    private boolean nearest;
    private boolean aliveOnly;
    private @Nullable String playerName;
    private final List<Predicate<Entity>> filters = new ArrayList<>();

    private EntitySelector() {
    }

    public int getMaxResults() {
        return maxResults;
    }

    public boolean includesEntities() {
        return includesEntities;
    }

    public boolean isSelfSelector() {
        return self;
    }

    public static EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        EntitySelector s = new EntitySelector();
        if (!reader.canRead() || reader.peek() != '@') {
            int start = reader.getCursor();
            String name = reader.readUnquotedString();
            if (name.isEmpty()) {
                reader.setCursor(start);
                throw ERROR_INVALID_NAME.createWithContext(reader);
            }
            s.playerName = name;
            s.maxResults = 1;
            return s;
        }
        reader.skip();
        int typeStart = reader.getCursor();
        char kind = reader.canRead() ? reader.read() : ' ';
        // Minecraft also accepts @r for a random player, while this stub rejects it as an unknown
        // selector type.
        switch (kind) {
            case 's' -> { s.self = true; s.includesEntities = true; s.maxResults = 1; }
            case 'p' -> { s.nearest = true; s.aliveOnly = true; s.maxResults = 1; }
            case 'a' -> { }
            case 'e' -> { s.includesEntities = true; s.aliveOnly = true; }
            default -> {
                reader.setCursor(typeStart);
                throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader, "@" + kind);
            }
        }
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            s.parseOptions(reader);
        }
        return s;
    }

    private void parseOptions(StringReader reader) throws CommandSyntaxException {
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            int start = reader.getCursor();
            String key = reader.readUnquotedString();
            reader.skipWhitespace();
            reader.expect('=');
            reader.skipWhitespace();
            boolean negate = reader.canRead() && reader.peek() == '!';
            if (negate) {
                reader.skip();
            }
            Predicate<Entity> filter;
            // Only type, tag, name and limit are accepted here. Minecraft's other options, such as
            // distance, x, scores or sort, end in the unknown-option error in this stub.
            switch (key) {
                case "type" -> {
                    int at = reader.getCursor();
                    // Entity type tags written as #id are not read here, unlike Minecraft's type
                    // option, which accepts them.
                    ResourceLocation id = ResourceLocation.read(reader);
                    if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
                        reader.setCursor(at);
                        throw ERROR_UNKNOWN_TYPE.createWithContext(reader, id);
                    }
                    filter = e -> id.equals(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()));
                    if (!negate && !id.getPath().equals("player")) {
                        includesEntities = true;
                    }
                }
                case "tag" -> {
                    String tag = reader.readUnquotedString();
                    filter = e -> tag.isEmpty() ? e.getTags().isEmpty() : e.getTags().contains(tag);
                }
                case "name" -> {
                    // This reads an unquoted word only, while Minecraft reads this option as a
                    // possibly quoted string, so names with spaces cannot be matched here.
                    String name = reader.readUnquotedString();
                    filter = e -> e.getScoreboardName().equals(name);
                }
                case "limit" -> {
                    int at = reader.getCursor();
                    int limit = reader.readInt();
                    if (limit < 1) {
                        reader.setCursor(at);
                        throw ERROR_LIMIT_TOO_SMALL.createWithContext(reader);
                    }
                    maxResults = limit;
                    filter = e -> true;
                    negate = false;
                }
                default -> {
                    reader.setCursor(start);
                    throw ERROR_UNKNOWN_OPTION.createWithContext(reader, key);
                }
            }
            filters.add(negate ? filter.negate() : filter);
            reader.skipWhitespace();
            if (reader.canRead() && reader.peek() == ',') {
                reader.skip();
                reader.skipWhitespace();
            } else if (!reader.canRead() || reader.peek() != ']') {
                throw ERROR_EXPECTED_END.createWithContext(reader);
            }
        }
        reader.expect(']');
    }

    /** The matching entities, nearest first for @p, at most the limit. */
    public List<? extends Entity> findEntities(CommandSourceStack source) {
        Set<Entity> candidates = new LinkedHashSet<>();
        if (playerName != null) {
            for (ServerPlayer p : source.getServer().getPlayers()) {
                if (p.getScoreboardName().equalsIgnoreCase(playerName)) {
                    candidates.add(p);
                }
            }
        } else if (self) {
            if (source.getEntity() != null) {
                candidates.add(source.getEntity());
            }
        } else {
            if (includesEntities) {
                // Only the source's own level is searched. Minecraft looks through every loaded
                // level unless the selector limits position or distance.
                candidates.addAll(source.getLevel().getEntities());
            }
            candidates.addAll(source.getServer().getPlayers());
        }
        List<Entity> found = new ArrayList<>();
        for (Entity e : candidates) {
            if ((!aliveOnly || e.isAlive()) && filters.stream().allMatch(f -> f.test(e))) {
                found.add(e);
            }
        }
        if (nearest) {
            Vec3 at = source.getPosition();
            found.sort(Comparator.comparingDouble(e -> distanceSqr(e.position(), at)));
        }
        return found.size() > maxResults ? found.subList(0, maxResults) : found;
    }

    private static double distanceSqr(Vec3 a, Vec3 b) {
        double dx = a.x - b.x;
        double dy = a.y - b.y;
        double dz = a.z - b.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
