/*
 * Draws a six-segment yellow mana bar just right of the screen centre, 42 pixels above the bottom,
 * with current mana printed to its left and regeneration per second to its right. The shared
 * INSTANCE holds a visibility flag that starts false, so nothing is drawn until toggleVisibility
 * is called. While visible, each frame rereads mana, maximum and regeneration for the local player
 * from ManaService.
 */
package dev.lorlazo.sympatheticattributes.client.hud;

import dev.lorlazo.sympatheticattributes.common.mana.ManaService;
import dev.lorlazo.sympatheticattributes.common.text.ValueFormat;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.world.entity.player.Player;

/** HUD overlay; toggleable. Segmented mana bar right of the screen center, above the hotbar. */
public final class ManaBarOverlay implements LayeredDraw.Layer {

    public static final ManaBarOverlay INSTANCE = new ManaBarOverlay();

    private static final int BAR_WIDTH = 81;
    private static final int BAR_HEIGHT = 4;
    private static final int SEGMENTS = 6;
    private static final int COLOR_BORDER = 0xFF000000;
    private static final int COLOR_FILL = 0xFFFFE000;
    private static final int COLOR_TEXT = 0xFFFFE000;

    private boolean visible;

    ManaBarOverlay() {}

    public boolean isVisible() { return visible; }

    public void toggleVisibility() { visible = !visible; }

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (!isVisible()) return;
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        if (player == null || minecraft.options.hideGui || player.isSpectator()
                || minecraft.getDebugOverlay().showDebugScreen()) {
            return;
        }
        double maxMana = ManaService.maxMana(player);
        // A zero or negative maximum would make the mana / maxMana division meaningless, so such
        // players get no bar at all.
        if (maxMana <= 0) return;
        double mana = ManaService.get(player);
        double regenPerSecond = ManaService.regenPerSecond(player);
        // Clamped to 0..1 so overfull or negative mana still draws inside the frame; for example,
        // 30 of 20 mana gives a full bar.
        double fraction = Math.max(0, Math.min(1, mana / maxMana));

        int screenW = graphics.guiWidth();
        int screenH = graphics.guiHeight();
        int x0 = screenW / 2 + 10;
        int barBottom = screenH - 42;
        int barTop = barBottom - BAR_HEIGHT;

        // 1px black border ring.
        graphics.fill(x0 - 1, barTop - 1, x0 + BAR_WIDTH + 1, barTop, COLOR_BORDER);
        graphics.fill(x0 - 1, barBottom, x0 + BAR_WIDTH + 1, barBottom + 1, COLOR_BORDER);
        graphics.fill(x0 - 1, barTop - 1, x0, barBottom + 1, COLOR_BORDER);
        graphics.fill(x0 + BAR_WIDTH, barTop - 1, x0 + BAR_WIDTH + 1, barBottom + 1, COLOR_BORDER);

        // Fill.
        int fillWidth = (int) Math.round(fraction * BAR_WIDTH);
        // Half mana gives 0.5 * 81 = 40.5, which rounds to 41 pixels; any fraction under half a
        // pixel draws nothing.
        if (fillWidth > 0) {
            graphics.fill(x0, barTop, x0 + fillWidth, barBottom, COLOR_FILL);
        }
        // Five black segment separators.
        for (int i = 1; i < SEGMENTS; i++) {
            // Separators sit at rounded multiples of 81 / 6 = 13.5: 14, 27, 41, 54 and 68 pixels
            // from the left edge, drawn after the fill so they cut through it.
            int dx = x0 + Math.round(i * (float) BAR_WIDTH / SEGMENTS);
            graphics.fill(dx, barTop, dx + 1, barBottom, COLOR_BORDER);
        }

        Font font = minecraft.font;
        // The font line is taller than the 4-pixel bar, so the offset is negative and the text
        // centres on the bar; a 9-pixel line gives (4 - 9) / 2 = -2.
        int textY = barTop + (BAR_HEIGHT - font.lineHeight) / 2;
        String current = ValueFormat.formatPlain(mana);
        String regen = ValueFormat.formatPlain(regenPerSecond);
        // Subtracting the rendered width right-aligns the value 3 pixels left of the bar.
        graphics.drawString(font, current, x0 - 3 - font.width(current), textY, COLOR_TEXT, true);
        graphics.drawString(font, regen, x0 + BAR_WIDTH + 3, textY, COLOR_TEXT, true);
    }
}
