// Stand-in for NeoForge 21.1, written for this project: the mod loader. Finds the mod by its META-INF/neoforge.mods.toml,
// reads class annotations with ASM, constructs the @Mod classes, registers @EventBusSubscriber classes on the game bus,
// fires the mod-bus registration/setup events, loads configs and translations.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.server.Bootstrap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.slf4j.Logger;

public final class StandInLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    /** Host packages that share the class folder with the mod in a dev build; the mod jar never holds them. */
    private static final List<String> HOST_PACKAGES =
            List.of("net/minecraft/", "com/mojang/", "net/neoforged/", "top/theillusivec4/");
    private static final List<String> CLIENT_EVENTS = List.of(
            "net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent",
            "net.neoforged.neoforge.client.event.RegisterGuiLayersEvent");

    private static Dist dist;
    private static Path runDir;
    private static List<Path> modRoots = List.of();
    private static final List<ModConfig> CONFIGS = new ArrayList<>();
    private static final List<DataMapType<?, ?>> DATA_MAP_TYPES = new ArrayList<>();
    private static boolean configsLoaded;

    private StandInLoader() {
    }

    public static synchronized boolean isBooted() {
        return dist != null;
    }

    public static synchronized Dist dist() {
        return dist;
    }

    public static synchronized Path runDir() {
        return runDir;
    }

    /** The class-path roots (folders or jar roots) holding a META-INF/neoforge.mods.toml: the mod's data packs too. */
    public static synchronized List<Path> modRoots() {
        return modRoots;
    }

    public static synchronized List<DataMapType<?, ?>> dataMapTypes() {
        return List.copyOf(DATA_MAP_TYPES);
    }

    /** Boots once per JVM; a second boot with the same side returns, another side throws. */
    public static synchronized void boot(Dist side, Path run) {
        if (dist != null) {
            if (dist == side) {
                return;
            }
            throw new IllegalStateException("Already booted as " + dist + ", cannot boot as " + side);
        }
        // The event bus logs through log4j-api; without this it complains once that log4j-core is missing.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        dist = side;
        runDir = run.toAbsolutePath();
        Bootstrap.bootStrap();
        modRoots = findModRoots();

        List<ModContainer> containers = new ArrayList<>();
        List<String> mixinPackages = new ArrayList<>();
        for (Path root : modRoots) {
            CommentedConfig toml = readToml(root.resolve("META-INF/neoforge.mods.toml"));
            for (Config mod : toml.<List<Config>>getOrElse("mods", List.of())) {
                String id = mod.get("modId");
                ModContainer container = new ModContainer(id, BusBuilder.builder().build());
                containers.add(container);
                ModList.get().add(container);
            }
            for (Config mixin : toml.<List<Config>>getOrElse("mixins", List.of())) {
                mixinPackages.add(mixinPackage(root.resolve(mixin.<String>get("config"))));
            }
        }
        if (classExists("top.theillusivec4.curios.api.CuriosApi")) {
            ModList.get().addId("curios");
        }

        List<Annotated> mods = new ArrayList<>();
        List<Annotated> subscribers = new ArrayList<>();
        for (Path root : modRoots) {
            scan(root, mixinPackages, mods, subscribers);
        }
        // Entry classes for every side before the side-only ones, as the loader builds the common part first.
        mods.sort(Comparator.comparing((Annotated a) -> a.dists.size() < Dist.values().length).thenComparing(a -> a.className));
        for (Annotated mod : mods) {
            if (mod.dists.contains(side)) {
                ModContainer container = ModList.get().getModContainerById(mod.modId).orElseThrow(
                        () -> new IllegalStateException("@Mod " + mod.className + " names unknown mod id " + mod.modId));
                construct(mod.className, container);
            }
        }
        for (Annotated sub : subscribers) {
            if (sub.dists.contains(side) && (sub.modId.isEmpty() || ModList.get().isLoaded(sub.modId))) {
                NeoForge.EVENT_BUS.register(load(sub.className));
            }
        }

        BuiltInRegistries.all().forEach(registry -> postAll(containers, () -> new RegisterEvent(registry)));
        postAll(containers, EntityAttributeModificationEvent::new);
        for (ModContainer c : containers) {
            RegisterDataMapTypesEvent event = new RegisterDataMapTypesEvent();
            c.getEventBus().post(event);
            DATA_MAP_TYPES.addAll(event.getTypes());
        }
        postAll(containers, RegisterPayloadHandlersEvent::new);
        configsLoaded = true;
        reloadConfigs();
        postAll(containers, FMLCommonSetupEvent::new);
        if (side == Dist.CLIENT) {
            for (String name : CLIENT_EVENTS) {
                postAll(containers, () -> newEvent(name));
            }
            postAll(containers, FMLClientSetupEvent::new);
        }
        Language.inject(loadLanguage());
        LOGGER.info("Loaded mods {} as {}", containers.stream().map(ModContainer::getModId).toList(), side);
    }

    /** Called by ModContainer.registerConfig; a config registered after loading is loaded at once. */
    public static synchronized void onConfigRegistered(ModConfig config) {
        CONFIGS.add(config);
        if (configsLoaded) {
            load(config);
        }
    }

    /** Re-reads runDir/config/*.toml into the registered specs (client configs only on the client). */
    public static synchronized void reloadConfigs() {
        CONFIGS.forEach(StandInLoader::load);
    }

    private static void load(ModConfig config) {
        if (config.getType() == ModConfig.Type.CLIENT && dist != Dist.CLIENT) {
            return;
        }
        Path file = runDir.resolve("config").resolve(config.getFileName());
        if (!Files.exists(file)) {
            writeDefaults(config.getSpec(), file);
        }
        config.getSpec().load(readToml(file));
    }

    /** Like the real loader, a missing config file is created with every default and its comment. */
    private static void writeDefaults(ModConfigSpec spec, Path file) {
        CommentedConfig toml = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        for (ModConfigSpec.ConfigValue<?> value : spec.getValues()) {
            Object def = value.getDefault();
            toml.set(value.getPath(), def instanceof Enum<?> e ? e.name() : def);
            List<String> comment = new ArrayList<>(value.getComment());
            if (!value.getRange().isEmpty()) {
                comment.add("Allowed: " + value.getRange());
            }
            if (!comment.isEmpty()) {
                toml.setComment(value.getPath(), " " + String.join("\n ", comment));
            }
        }
        try {
            Files.createDirectories(file.getParent());
            new TomlWriter().write(toml, file, WritingMode.REPLACE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void postAll(List<ModContainer> containers, java.util.function.Supplier<? extends Event> event) {
        for (ModContainer c : containers) {
            c.getEventBus().post(event.get());
        }
    }

    private static Event newEvent(String className) {
        try {
            return (Event) load(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + className, e);
        }
    }

    private static void construct(String className, ModContainer container) {
        Class<?> type = load(className);
        Constructor<?> ctor = type.getDeclaredConstructors()[0];
        Object[] args = new Object[ctor.getParameterCount()];
        Class<?>[] params = ctor.getParameterTypes();
        for (int i = 0; i < params.length; i++) {
            if (params[i] == IEventBus.class) {
                args[i] = container.getEventBus();
            } else if (params[i] == ModContainer.class) {
                args[i] = container;
            } else {
                throw new IllegalStateException("Unsupported @Mod constructor parameter " + params[i] + " in " + className);
            }
        }
        try {
            ctor.setAccessible(true);
            ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct mod " + container.getModId() + " (" + className + ")", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private record Annotated(String className, String modId, List<Dist> dists) {
    }

    private static void scan(Path root, List<String> mixinPackages, List<Annotated> mods, List<Annotated> subscribers) {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace('\\', '/');
                if (HOST_PACKAGES.stream().anyMatch(name::startsWith) || mixinPackages.stream().anyMatch(name::startsWith)) {
                    continue;
                }
                readAnnotations(Files.readAllBytes(file), mods, subscribers);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void readAnnotations(byte[] bytes, List<Annotated> mods, List<Annotated> subscribers) {
        ClassReader reader = new ClassReader(bytes);
        String className = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                boolean isMod = MOD.equals(descriptor);
                if (!isMod && !SUBSCRIBER.equals(descriptor)) {
                    return null;
                }
                Map<String, Object> values = new HashMap<>();
                List<Dist> dists = new ArrayList<>();
                String distKey = isMod ? "dist" : "value";
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        values.put(name, value);
                    }

                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        if (!distKey.equals(name)) {
                            return null;
                        }
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String n, String desc, String value) {
                                dists.add(Dist.valueOf(value));
                            }
                        };
                    }

                    @Override
                    public void visitEnd() {
                        List<Dist> sides = dists.isEmpty() ? List.of(Dist.values()) : List.copyOf(dists);
                        String modId = (String) values.getOrDefault(isMod ? "value" : "modid", "");
                        (isMod ? mods : subscribers).add(new Annotated(className, modId, sides));
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }

    private static List<Path> findModRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(StandInLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                if ("jar".equals(url.getProtocol())) {
                    Path jar = Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI());
                    roots.add(FileSystems.newFileSystem(jar).getPath("/"));
                } else {
                    roots.add(Path.of(url.toURI()).getParent().getParent());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        if (roots.isEmpty()) {
            throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path: no mod to load");
        }
        return roots;
    }

    private static String mixinPackage(Path mixinConfig) {
        if (!Files.exists(mixinConfig)) {
            return "\u0000";
        }
        try (Reader r = Files.newBufferedReader(mixinConfig)) {
            JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
            return json.get("package").getAsString().replace('.', '/') + "/";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static CommentedConfig readToml(Path file) {
        try (Reader r = Files.newBufferedReader(file)) {
            return new TomlParser().parse(r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, String> loadLanguage() {
        Map<String, String> entries = new LinkedHashMap<>();
        for (Path root : modRoots) {
            Path assets = root.resolve("assets");
            if (!Files.isDirectory(assets)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path ns : namespaces.toList()) {
                    Path lang = ns.resolve("lang/en_us.json");
                    if (Files.exists(lang)) {
                        try (InputStream in = Files.newInputStream(lang)) {
                            JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                                    .entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return entries;
    }

    private static boolean classExists(String name) {
        return StandInLoader.class.getClassLoader().getResource(name.replace('.', '/') + ".class") != null;
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, true, StandInLoader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
