// Stand-in for NeoForge 21.1, written for this project: reads the data packs (the mod's resources, then each folder in
// <world>/datapacks): damage types, tags of damage types/items/entity types, and item data maps.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import org.slf4j.Logger;

public final class DataPackLoader {
    private static final Logger LOGGER = LogUtils.getLogger();

    private DataPackLoader() {
    }

    public static RegistryAccess load(Path worldDir) {
        Registry<DamageType> damageTypes = new Registry<>(Registries.DAMAGE_TYPE);
        DamageTypes.bootstrap(damageTypes);
        Map<String, Registry<?>> tagged = new LinkedHashMap<>();
        tagged.put("damage_type", damageTypes);
        tagged.put("item", BuiltInRegistries.ITEM);
        tagged.put("entity_type", BuiltInRegistries.ENTITY_TYPE);
        BuiltInRegistries.ITEM.clearTags();
        BuiltInRegistries.ENTITY_TYPE.clearTags();

        List<Path> packs = new ArrayList<>(StandInLoader.modRoots());
        Path datapacks = worldDir.resolve("datapacks");
        // Only folders are read as packs here, in name order after the mod's resources, while
        // vanilla also loads zip packs.
        if (Files.isDirectory(datapacks)) {
            try (Stream<Path> dirs = Files.list(datapacks)) {
                dirs.filter(Files::isDirectory).sorted().forEach(packs::add);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        Map<String, Map<ResourceLocation, List<String>>> rawTags = new HashMap<>();
        Map<DataMapType<?, ?>, Map<String, JsonElement>> rawMaps = new LinkedHashMap<>();
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            if (!Files.isDirectory(data)) {
                continue;
            }
            for (Path nsDir : list(data)) {
                String ns = nsDir.getFileName().toString().replace("/", "");
                forEachJson(nsDir.resolve("damage_type"), (id, json) -> {
                    ResourceLocation rl = ResourceLocation.fromNamespaceAndPath(ns, id);
                    // Unlike vanilla, where a later pack's file with the same id overrides the
                    // earlier one, this stub keeps the first definition of a damage type.
                    if (damageTypes.containsKey(rl)) {
                        LOGGER.warn("Damage type {} is already defined; keeping the first", rl);
                        return;
                    }
                    // Only message_id and exhaustion are read here, with exhaustion set to 0 when
                    // it is absent, while vanilla's damage type also carries scaling and other
                    // fields.
                    damageTypes.register(ResourceKey.create(Registries.DAMAGE_TYPE, rl), new DamageType(
                            json.get("message_id").getAsString(), json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0F));
                });
                for (String registry : tagged.keySet()) {
                    forEachJson(nsDir.resolve("tags").resolve(registry), (id, json) -> {
                        Map<ResourceLocation, List<String>> tags = rawTags.computeIfAbsent(registry, r -> new HashMap<>());
                        List<String> entries = tags.computeIfAbsent(ResourceLocation.fromNamespaceAndPath(ns, id), t -> new ArrayList<>());
                        if (json.has("replace") && json.get("replace").getAsBoolean()) {
                            entries.clear();
                        }
                        // Object entries give only their id here, and their required flag is
                        // ignored.
                        json.getAsJsonArray("values").forEach(v -> entries.add(v.isJsonObject()
                                ? v.getAsJsonObject().get("id").getAsString() : v.getAsString()));
                    });
                }
                for (DataMapType<?, ?> type : StandInLoader.dataMapTypes()) {
                    if (!type.id().getNamespace().equals(ns)) {
                        continue;
                    }
                    Path file = nsDir.resolve("data_maps").resolve(type.registryKey().location().getPath())
                            .resolve(type.id().getPath() + ".json");
                    if (Files.exists(file)) {
                        JsonObject json = readJson(file);
                        Map<String, JsonElement> values = rawMaps.computeIfAbsent(type, t -> new LinkedHashMap<>());
                        if (json.has("replace") && json.get("replace").getAsBoolean()) {
                            values.clear();
                        }
                        // Each value goes straight to the codec, and NeoForge's top-level remove
                        // list is not read.
                        json.getAsJsonObject("values").entrySet().forEach(e -> values.put(e.getKey(), e.getValue()));
                    }
                }
            }
        }

        rawTags.forEach((registry, tags) -> bindTags(tagged.get(registry), tags));
        for (DataMapType<?, ?> type : StandInLoader.dataMapTypes()) {
            bindDataMap(type, rawMaps.getOrDefault(type, Map.of()));
        }
        return new RegistryAccess(List.of(damageTypes));
    }

    private static <T> void bindTags(Registry<T> registry, Map<ResourceLocation, List<String>> tags) {
        for (ResourceLocation tag : tags.keySet()) {
            // An unknown entry only gets a warning and is skipped, and a nested tag that is not
            // defined adds nothing, while the rest of the tag still binds; vanilla refuses to load
            // a tag with a missing required reference.
            for (ResourceLocation id : expand(tag, tags, new HashSet<>())) {
                if (registry.containsKey(id)) {
                    registry.addToTag(TagKey.create(registry.key(), tag), id);
                } else {
                    LOGGER.warn("Tag {} names unknown {} entry {}", tag, registry.key().location(), id);
                }
            }
        }
    }

    private static Set<ResourceLocation> expand(ResourceLocation tag, Map<ResourceLocation, List<String>> tags, Set<ResourceLocation> seen) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        if (!seen.add(tag)) {
            return out;
        }
        for (String entry : tags.getOrDefault(tag, List.of())) {
            if (entry.startsWith("#")) {
                out.addAll(expand(ResourceLocation.parse(entry.substring(1)), tags, seen));
            } else {
                out.add(ResourceLocation.parse(entry));
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <R, A> void bindDataMap(DataMapType<R, A> type, Map<String, JsonElement> raw) {
        Registry<R> registry = (Registry<R>) BuiltInRegistries.byKey(type.registryKey());
        if (registry == null) {
            return;
        }
        Map<ResourceLocation, A> values = new HashMap<>();
        raw.forEach((key, json) -> {
            A value = type.codec().parse(json).result().orElse(null);
            if (value == null) {
                LOGGER.error("Data map {}: bad value for {}: {}", type.id(), key,
                        type.codec().parse(json).error().map(e -> e.message()).orElse("?"));
                return;
            }
            if (key.startsWith("#")) {
                registry.getTag(ResourceLocation.parse(key.substring(1))).forEach(id -> values.put(id, value));
            } else if (registry.containsKey(ResourceLocation.parse(key))) {
                values.put(ResourceLocation.parse(key), value);
            } else {
                LOGGER.warn("Data map {} names unknown entry {}", type.id(), key);
            }
        });
        registry.setDataMap(type, values);
    }

    private interface JsonConsumer {
        void accept(String id, JsonObject json);
    }

    private static void forEachJson(Path dir, JsonConsumer consumer) {
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                String rel = dir.relativize(file).toString().replace('\\', '/');
                consumer.accept(rel.substring(0, rel.length() - ".json".length()), readJson(file));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<Path> list(Path dir) {
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(Files::isDirectory).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject readJson(Path file) {
        try (Reader r = Files.newBufferedReader(file)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
