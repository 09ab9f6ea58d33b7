// Stand-in for Minecraft 1.21.1, written for this project: the GUI font, a java.awt font measured in GUI pixels.
package net.minecraft.client.gui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Font {
    public final int lineHeight = 9;
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    private final Graphics2D measure;

    public Font() {
        measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        GuiGraphics.hints(measure);
        measure.setFont(awt);
    }

    public int width(String text) {
        return (int) Math.ceil(awt.getStringBounds(text, measure.getFontRenderContext()).getWidth());
    }
}
