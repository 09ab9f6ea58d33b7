/*
 * Shows a read-only panel built from one AttributeSnapshotPayload: a mana line, then one row per
 * snapshot entry with the attribute's display name and formatted value. renderBackground draws the
 * dimmed backdrop and panel frame. render lays text over that frame inside a clipped list area.
 * mouseScrolled moves a pixel scroll offset that render subtracts from each row position.
 */
package dev.lorlazo.sympatheticattributes.client.screen;

import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.api.attribute.LogicalAttributeDefinition;
import dev.lorlazo.sympatheticattributes.common.network.AttributeSnapshotPayload;
import dev.lorlazo.sympatheticattributes.common.text.ValueFormat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Attribute screen: shows the player's mana and renders the attribute
 * snapshot as a scrollable list.
 */
public class AttributeScreen extends Screen {

    private static final int ROW_HEIGHT = 12;
    private static final int PANEL_HALF_WIDTH = 175;
    private final AttributeSnapshotPayload snapshot;
    /**
     * Pixel offset into the list, kept between 0 and the overflow height by mouseScrolled.
     */
    private double scroll;

    public AttributeScreen(AttributeSnapshotPayload snapshot) {
        super(Component.translatable("screen.sympathetic_attributes.title"));
        this.snapshot = snapshot;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Translucent dim of the world behind us.
        graphics.fill(0, 0, this.width, this.height, 0xE6101014);
        // Panel body + header band + top and bottom rules.
        int left = this.width / 2 - PANEL_HALF_WIDTH;
        int right = this.width / 2 + PANEL_HALF_WIDTH;
        graphics.fill(left, 22, right, this.height - 22, 0x66000000);
        graphics.fill(left, 22, right, 40, 0x80202030);
        graphics.fill(left, 22, right, 23, 0xFF3A3A55);
        graphics.fill(left, this.height - 23, right, this.height - 22, 0xFF3A3A55);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(graphics, mouseX, mouseY, partialTick);

        int left = this.width / 2 - PANEL_HALF_WIDTH + 8;
        int valueColumn = this.width / 2 + PANEL_HALF_WIDTH - 8;
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 28, 0xFFF0C060);
        int contentTop = 48;
        Component mana = Component.translatable("screen.sympathetic_attributes.mana",
                ValueFormat.formatPlain(snapshot.mana()), ValueFormat.formatPlain(snapshot.maxMana()));
        graphics.drawString(this.font, mana, left, contentTop, 0x55FFFF, true);

        // The list starts 64 pixels down (48 + 12 + 4); mouseScrolled hardcodes the same 64, so
        // both must change together.
        int listTop = contentTop + ROW_HEIGHT + 4;
        int listBottom = this.height - 28;
        if (snapshot.entries().isEmpty()) {
            graphics.drawString(this.font,
                    Component.translatable("screen.sympathetic_attributes.empty"),
                    left, listTop, 0xAAAAAA, true);
            // Returning here, before the scissor is enabled, leaves no scissor to undo.
            return;
        }
        graphics.enableScissor(this.width / 2 - PANEL_HALF_WIDTH, listTop,
                this.width / 2 + PANEL_HALF_WIDTH, listBottom);
        int y = listTop - (int) scroll;
        boolean shade = false;
        for (AttributeSnapshotPayload.Entry entry : snapshot.entries()) {
            // Rows wholly outside the visible band are not drawn, but y and the stripe flag still
            // advance, so each entry keeps its position and alternating shade.
            if (y >= listTop - ROW_HEIGHT && y <= listBottom) {
                if (shade) {
                    graphics.fill(this.width / 2 - PANEL_HALF_WIDTH + 2, y - 1,
                            this.width / 2 + PANEL_HALF_WIDTH - 2, y + ROW_HEIGHT - 2, 0x22FFFFFF);
                }
                // If the API is not ready or the id is unknown, the row falls back to the id's
                // path and signed formatting.
                LogicalAttributeDefinition def = SympatheticAttributesApi.isReady()
                        ? SympatheticAttributesApi.attributes().resolve(entry.attributeId()).orElse(null)
                        : null;
                Component name = def != null ? def.displayName() : Component.literal(entry.attributeId().getPath());
                String value = def != null && def.unit().isPercent()
                        ? ValueFormat.formatPercent(entry.value())
                        : ValueFormat.formatSigned(entry.value());
                graphics.drawString(this.font, name, left, y, 0xFFFFFF, true);
                graphics.drawString(this.font, value, valueColumn - this.font.width(value), y, 0x88FF88, true);
            }
            y += ROW_HEIGHT;
            shade = !shade;
        }
        graphics.disableScissor();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int listHeight = (this.height - 28) - 64;
        int contentHeight = snapshot.entries().size() * ROW_HEIGHT;
        double maxScroll = Math.max(0, contentHeight - listHeight);
        // One wheel notch up (scrollY 1) lowers scroll by 12 pixels. For example, 30 entries on a
        // 240-high screen give 360 - 148 = 212 as the largest offset.
        scroll = Math.max(0, Math.min(maxScroll, scroll - scrollY * ROW_HEIGHT));
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // Not pausing lets a single-player world keep ticking while the screen is open.
        return false;
    }
}
