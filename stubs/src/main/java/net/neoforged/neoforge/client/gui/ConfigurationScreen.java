// Stand-in for NeoForge 21.1, written for this project: the generic config screen; lists every entry of the mod's
// registered config specs (path and current value, by config file), scrollable; Escape returns to the parent.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.jetbrains.annotations.Nullable;

/**
 * This stub lists the values read-only, scrolling only; NeoForge's configuration screen lets the
 * player edit values and save them.
 */
public class ConfigurationScreen extends Screen {
    private static final int ROW = 11, TOP = 30;
    private final ModContainer container;
    private final @Nullable Screen parent;
    private final List<String[]> rows = new ArrayList<>();
    private int scroll;

    public ConfigurationScreen(ModContainer container, @Nullable Screen parent) {
        super(Component.literal(container.getModId() + " configuration"));
        this.container = container;
        this.parent = parent;
    }

    @Override
    protected void init() {
        rows.clear();
        for (ModConfig config : container.getConfigs()) {
            rows.add(new String[] {config.getFileName(), null});
            ModConfigSpec spec = config.getSpec();
            for (ModConfigSpec.ConfigValue<?> value : spec.getValues()) {
                Object current = spec.isLoaded() ? value.get() : value.getDefault();
                rows.add(new String[] {"  " + String.join(".", value.getPath()), String.valueOf(current)});
            }
        }
    }

    /** Host part: the listed rows as "path = value" (file names as headers). */
    public List<String> entries() {
        return rows.stream().map(r -> r[1] == null ? r[0] : r[0].strip() + " = " + r[1]).toList();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 12, 0xFFFFFF);
        graphics.enableScissor(0, TOP, width, height - 8);
        int y = TOP - scroll;
        for (String[] row : rows) {
            graphics.drawString(font, row[0], 20, y, row[1] == null ? 0xFFFF55 : 0xE0E0E0, true);
            if (row[1] != null) {
                graphics.drawString(font, row[1], width - 20 - font.width(row[1]), y, 0x55FF55, true);
            }
            y += ROW;
        }
        graphics.disableScissor();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int max = Math.max(0, rows.size() * ROW - (height - 8 - TOP));
        scroll = (int) Math.max(0, Math.min(max, scroll - scrollY * ROW));
        return true;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
