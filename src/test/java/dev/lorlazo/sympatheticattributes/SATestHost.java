package dev.lorlazo.sympatheticattributes;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Stream;

import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.api.attribute.ModifierOpType;
import dev.lorlazo.sympatheticattributes.api.source.DeathBehavior;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * The one way tests reach the host: boots the stand-in loader once per JVM (client side, a superset of the server)
 * and makes a fresh world per test. A test class that extends it gets a fresh server with the player Dev per test, on
 * the default configs.
 */
public abstract class SATestHost {
    private static final Path RUN_DIR = runDir();
    private static final AtomicInteger WORLDS = new AtomicInteger();

    protected MinecraftServer server;
    protected ServerPlayer dev;

    @BeforeEach
    void startServer() {
        server = newServer();
        dev = login(server);
    }

    @AfterEach
    void stopServer() {
        server.stop();
        config("");
    }

    protected String run(String command) {
        return run(server, dev, command);
    }

    protected void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    protected void grant(String attribute, double amount) {
        grant(dev, attribute, amount);
    }

    /** A permanent grant from the source test:<attribute>, so a second one replaces the first. */
    protected static void grant(LivingEntity entity, String attribute, double amount) {
        SympatheticAttributesApi.grants().grantPermanent(entity, ResourceLocation.fromNamespaceAndPath("test", attribute),
                SympatheticAttributes.id(attribute), amount, ModifierOpType.ADD_VALUE, DeathBehavior.REMOVE_ON_DEATH);
    }

    protected void ungrant(String attribute) {
        SympatheticAttributesApi.grants().removeSource(dev, ResourceLocation.fromNamespaceAndPath("test", attribute));
    }

    /** The build folder's test-run (target/test-run for a plain build). */
    private static Path runDir() {
        try {
            Path testClasses = Path.of(SATestHost.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return testClasses.getParent().resolve("test-run").toAbsolutePath();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void boot() {
        if (StandInLoader.isBooted()) {
            return;
        }
        deleteTree(RUN_DIR);
        StandInLoader.boot(Dist.CLIENT, RUN_DIR);
    }

    public static MinecraftServer newServer() {
        return newServer(world -> { });
    }

    /** A server on a fresh world folder; the consumer may write world/datapacks/... first. */
    public static MinecraftServer newServer(Consumer<Path> world) {
        boot();
        Path dir = RUN_DIR.resolve("worlds").resolve("world" + WORLDS.incrementAndGet());
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        world.accept(dir);
        return new MinecraftServer(dir);
    }

    public static ServerPlayer login(MinecraftServer server) {
        return server.login("Dev", 4);
    }

    /** Runs one command line as the entity (null: the server) at permission 4; the feedback lines joined. */
    public static String run(MinecraftServer server, Entity source, String command) {
        List<String> out = new ArrayList<>();
        CommandSourceStack stack = new CommandSourceStack(server, server.overworld(), source, 4, out::add);
        server.getCommands().performPrefixedCommand(stack, command);
        return String.join("\n", out);
    }

    /** Writes the mod's server config file and reloads configs; "" restores the defaults. */
    public static void config(String toml) {
        boot();
        try {
            Path file = RUN_DIR.resolve("config").resolve("sympathetic_attributes-server.toml");
            Files.createDirectories(file.getParent());
            Files.writeString(file, toml);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        StandInLoader.reloadConfigs();
    }

    private static void deleteTree(Path root) {
        if (!Files.exists(root)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path p : paths.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(p);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
