// Stand-in for NeoForge 21.1, written for this project: the dedicated-server launcher. Loads the mod, opens run/world,
// logs in Dev (permission 4), ticks 20 times a second on the server thread and runs each stdin line as a command from
// Dev, printing the feedback; "stop" (or the end of input) saves and exits.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;

public final class ServerLauncher {
    private ServerLauncher() {
    }

    public static void main(String[] args) throws InterruptedException {
        Path run = Path.of(args.length > 0 ? args[0] : "run");
        StandInLoader.boot(Dist.DEDICATED_SERVER, run);
        MinecraftServer server = new MinecraftServer(StandInLoader.runDir().resolve("world"));
        ServerPlayer dev = server.login("Dev", 4);
        Ticker ticker = new Ticker("Server thread", new Object(), server::tick);
        ticker.start();
        System.out.println("Server started; Dev is logged in. Type commands (e.g. sympatheticattribute get @s reach), or stop.");
        console(server, dev, line -> false);
        ticker.halt();
        server.stop();
        System.out.println("Saved; stopped.");
    }

    /** Runs a tick 20 times a second on its own thread, holding the lock while it ticks. */
    public static final class Ticker extends Thread {
        private final Object lock;
        private final Runnable tick;
        private volatile boolean running = true;

        public Ticker(String name, Object lock, Runnable tick) {
            super(name);
            this.lock = lock;
            this.tick = tick;
            setDaemon(true);
        }

        @Override
        public void run() {
            long next = System.nanoTime();
            while (running) {
                synchronized (lock) {
                    try {
                        tick.run();
                    } catch (RuntimeException e) {
                        e.printStackTrace(); // a failing tick is reported; the loop goes on
                    }
                }
                next += 50_000_000L;
                long wait = next - System.nanoTime();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }

        public void halt() throws InterruptedException {
            running = false;
            join();
        }
    }

    /**
     * Reads standard input until "stop" or its end. A line the host action accepts is done; any other runs as a command
     * from the player named like dev (respawned first if dead) on the server thread, its feedback printed.
     */
    public static void console(MinecraftServer server, ServerPlayer dev, Predicate<String> hostAction) {
        String name = dev.getScoreboardName();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                String command = line.strip();
                if (command.isEmpty()) {
                    continue;
                }
                if (command.equals("stop") || command.equals("/stop")) {
                    return;
                }
                if (hostAction.test(command)) {
                    continue;
                }
                CompletableFuture<Void> done = new CompletableFuture<>();
                server.execute(() -> {
                    try {
                        ServerPlayer player = live(server, name);
                        CommandSourceStack source = new CommandSourceStack(server, server.overworld(), player, 4,
                                System.out::println);
                        server.getCommands().performPrefixedCommand(source, command);
                        if (!player.isAlive()) {
                            server.respawn(player);
                            System.out.println(name + " died and respawned");
                        }
                    } finally {
                        done.complete(null);
                    }
                });
                done.get();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ServerPlayer live(MinecraftServer server, String name) {
        return server.getPlayers().stream().filter(p -> p.getScoreboardName().equals(name)).findFirst()
                .orElseGet(() -> server.login(name, 4));
    }
}
