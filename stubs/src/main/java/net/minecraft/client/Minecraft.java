// Stand-in for Minecraft 1.21.1, written for this project: the client. Its player and level are the integrated
// server's own objects; tick() runs queued work, then posts ClientTickEvent.Post, then lets the pressed keys go;
// renderFrame() draws the world view (living entities through the render step), the HUD layers and the open screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import javax.imageio.ImageIO;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.client.settings.KeyModifier;
import net.neoforged.neoforge.common.NeoForge;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public final class Minecraft {
    /** The host window: 960x540 pixels at GUI scale 2. */
    public static final int GUI_WIDTH = 480, GUI_HEIGHT = 270, GUI_SCALE = 2;
    private static final Minecraft INSTANCE = new Minecraft();

    public @Nullable ServerPlayer player;
    public @Nullable ServerLevel level;
    public @Nullable Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    /** The HUD; RegisterGuiLayersEvent adds to it. */
    public final LayeredDraw gui = new LayeredDraw();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    private Minecraft() {
        gui.add(VanillaGuiLayers.HOTBAR, this::renderHotbar);
        // The host keeps no food level to draw: this layer only holds the place mods register around.
        gui.add(VanillaGuiLayers.FOOD_LEVEL, (graphics, delta) -> {});
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    /** Runs the task at the start of the next client tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void setScreen(@Nullable Screen next) {
        screen = next;
        if (next != null) next.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        KeyMapping.releaseAll();
    }

    /**
     * Host part: a key press such as {@code P}, {@code shift+P} or {@code escape}. An open screen takes the key;
     * otherwise F1 hides the HUD, F3 shows the debug overlay, and the bound mappings with that key and exactly that
     * modifier are clicked and held for one tick.
     */
    public String press(String spec) {
        int plus = spec.lastIndexOf('+');
        KeyModifier modifier = plus < 0 ? KeyModifier.NONE
                : KeyModifier.valueOf(spec.substring(0, plus).trim().toUpperCase(java.util.Locale.ROOT)
                        .replace("CTRL", "CONTROL"));
        int key = InputConstants.keyCode(spec.substring(plus + 1));
        if (key < 0) throw new IllegalArgumentException("Unknown key: " + spec);
        if (screen != null) {
            return screen.keyPressed(key, 0, 0) ? "the screen took " + spec : "the screen ignored " + spec;
        }
        if (key == GLFW.GLFW_KEY_F1) {
            options.hideGui = !options.hideGui;
            return "hideGui " + options.hideGui;
        }
        if (key == GLFW.GLFW_KEY_F3) {
            debugOverlay.toggleOverlay();
            return "debug overlay " + debugOverlay.showDebugScreen();
        }
        var hit = KeyMapping.press(key, modifier);
        return hit.isEmpty() ? "no key mapping on " + spec
                : "pressed " + hit.stream().map(KeyMapping::getName).toList();
    }

    public BufferedImage renderFrame() {
        BufferedImage image = new BufferedImage(GUI_WIDTH * GUI_SCALE, GUI_HEIGHT * GUI_SCALE, BufferedImage.TYPE_INT_RGB);
        GuiGraphics graphics = new GuiGraphics(image, GUI_SCALE);
        graphics.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF78A7FF);
        graphics.fill(0, GUI_HEIGHT * 2 / 3, GUI_WIDTH, GUI_HEIGHT, 0xFF5D8C3E);
        renderLevel(graphics);
        if (!options.hideGui) gui.render(graphics, DeltaTracker.ZERO);
        if (screen != null) screen.render(graphics, -1, -1, 0);
        return image;
    }

    public void screenshot(Path file) throws IOException {
        BufferedImage image = renderFrame();
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        ImageIO.write(image, "png", file.toFile());
    }

    /**
     * Side view of the living entities within 8 blocks of the player, 16 px a block, each scaled by its model's pose, and
     * under each its shadow, drawn with the pose the renderer left.
     */
    private void renderLevel(GuiGraphics graphics) {
        if (player == null || level == null) return;
        int ground = GUI_HEIGHT * 2 / 3;
        for (var entity : level.getEntities()) {
            if (!(entity instanceof net.minecraft.world.entity.LivingEntity living)
                    || Math.abs(living.getX() - player.getX()) > 8) continue;
            PoseStack pose = new PoseStack();
            float[] model = LivingEntityRenderer.render(living, pose);
            if (model == null) continue;
            var size = living.getDimensions(living.getPose());
            int cx = GUI_WIDTH / 2 + (int) Math.round((living.getX() - player.getX()) * 16);
            int half = Math.max(1, Math.round(size.width() * model[0] * 8));
            int h = Math.max(1, Math.round(size.height() * model[1] * 16));
            graphics.fill(cx - half, ground - h, cx + half, ground, living == player ? 0xFF3050C0 : 0xFF8A5A30);
            int shadow = Math.max(1, Math.round(size.width() * pose.scaleX() * 8));
            graphics.fill(cx - shadow, ground, cx + shadow, ground + 2, 0xFF2E4A20);
        }
    }

    private void renderHotbar(GuiGraphics graphics, DeltaTracker delta) {
        if (player == null || player.isSpectator()) return;
        int left = graphics.guiWidth() / 2 - 91, top = graphics.guiHeight() - 22;
        graphics.fill(left, top, left + 182, top + 22, 0x90000000);
        for (int i = 0; i < 9; i++) {
            graphics.fill(left + 3 + i * 20, top + 3, left + 19 + i * 20, top + 19, 0x40FFFFFF);
        }
        int sel = left + player.getInventory().selected * 20;
        graphics.fill(sel, top, sel + 22, top + 1, 0xFFFFFFFF);
        graphics.fill(sel, top + 21, sel + 22, top + 22, 0xFFFFFFFF);
        graphics.fill(sel, top, sel + 1, top + 22, 0xFFFFFFFF);
        graphics.fill(sel + 21, top, sel + 22, top + 22, 0xFFFFFFFF);
    }
}
