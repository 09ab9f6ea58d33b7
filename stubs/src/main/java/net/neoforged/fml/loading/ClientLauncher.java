// Stand-in for NeoForge 21.1, written for this project: the client launcher. Loads the mod with the client side, runs
// the integrated server in this process (its world and player "Dev" are the client's), ticks the client 20 times a
// second on the "Render thread" and reads commands from standard input like the server launcher, plus three host
// actions: "press <key>" (e.g. P, shift+P, escape, F1), "config" (opens the mod's config screen) and
// "screenshot <file.png>" (the HUD layers and the open screen).
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class ClientLauncher {
    /** Client and server ticks never overlap: they share the world objects. */
    private static final Object TICK_LOCK = new Object();
    private static volatile long clientTicks;

    private ClientLauncher() {}

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        StandInLoader.boot(Dist.CLIENT, Path.of(args.length > 0 ? args[0] : "run"));
        MinecraftServer server = new MinecraftServer(StandInLoader.runDir().resolve("world"));
        ServerPlayer dev = server.login("Dev", 4);
        Minecraft mc = Minecraft.getInstance();
        mc.player = dev;
        mc.level = server.overworld();
        ServerLauncher.Ticker serverThread = new ServerLauncher.Ticker("Server thread", TICK_LOCK, server::tick);
        ServerLauncher.Ticker renderThread = new ServerLauncher.Ticker("Render thread", TICK_LOCK, () -> {
            // After a death the server makes a new player object: follow it.
            mc.player = server.getPlayers().stream().filter(p -> p.getScoreboardName().equals("Dev")).findFirst()
                    .orElse(null);
            mc.tick();
            clientTicks++;
        });
        serverThread.start();
        renderThread.start();
        System.out.println("Client started; Dev is in the world. Type commands, press <key>, config, screenshot <file>"
                + " or stop.");
        ServerLauncher.console(server, dev, ClientLauncher::hostAction);
        renderThread.halt();
        serverThread.halt();
        server.stop();
        System.out.println("Saved; stopped.");
    }

    private static boolean hostAction(String line) {
        String[] words = line.split("\\s+", 2);
        Minecraft mc = Minecraft.getInstance();
        try {
            switch (words[0]) {
                case "press" -> {
                    if (words.length < 2) throw new IllegalArgumentException("Usage: press <key>, e.g. press shift+P");
                    System.out.println(onClient(() -> mc.press(words[1])));
                    awaitClientTicks(10); // the payload round trip lands before the next line
                }
                case "config" -> System.out.println(onClient(() -> {
                    for (ModContainer container : ModList.get().containers()) {
                        var factory = container.getCustomExtension(IConfigScreenFactory.class);
                        if (factory.isPresent()) {
                            Screen screen = factory.get().createScreen(container, mc.screen);
                            mc.setScreen(screen);
                            return "Opened " + screen.getTitle().getString();
                        }
                    }
                    return "No mod offers a config screen";
                }));
                case "screenshot" -> {
                    if (words.length < 2) throw new IllegalArgumentException("Usage: screenshot <file.png>");
                    Path file = Path.of(words[1]);
                    onClient(() -> {
                        mc.screenshot(file);
                        return null;
                    });
                    System.out.println("Saved screenshot as " + file.toAbsolutePath().normalize());
                }
                default -> {
                    return false;
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return true;
    }

    /** Runs on the render thread at its next tick and waits for the answer. */
    private static <T> T onClient(Callable<T> task) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Minecraft.getInstance().execute(() -> {
            try {
                result.complete(task.call());
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
        });
        try {
            return result.get();
        } catch (java.util.concurrent.ExecutionException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        }
    }

    private static void awaitClientTicks(int ticks) throws InterruptedException {
        long until = clientTicks + ticks;
        while (clientTicks < until) Thread.sleep(10);
    }
}
