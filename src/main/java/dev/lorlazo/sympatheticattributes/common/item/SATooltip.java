package dev.lorlazo.sympatheticattributes.common.item;

import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.api.attribute.LogicalAttributeDefinition;
import dev.lorlazo.sympatheticattributes.api.item.ActivationLocation;
import dev.lorlazo.sympatheticattributes.api.item.ItemAttributeGrant;
import dev.lorlazo.sympatheticattributes.api.item.ItemAttributeGrants;
import dev.lorlazo.sympatheticattributes.common.text.ValueFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Tooltip injection through the public {@link ItemTooltipEvent} API.
 *
 * <p>Appends at the end of the tooltip. Shows the visible component grants, grouped by activation point.
 */
@EventBusSubscriber(modid = "sympathetic_attributes")
public final class SATooltip {
    private SATooltip() {}

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        // Component grants only: data-map grants get no tooltip line.
        ItemAttributeGrants grants = ItemGrantEditor.get(event.getItemStack());
        // Grants with tooltip_visible false get no line. A stack without visible component grants,
        // or an API that is not ready, gets no header at all.
        List<ItemAttributeGrant> visible = grants.grants().stream().filter(ItemAttributeGrant::tooltipVisible).toList();
        if (visible.isEmpty() || !SympatheticAttributesApi.isReady()) return;

        List<Component> tooltip = event.getToolTip();
        tooltip.add(Component.translatable("tooltip.sympathetic_attributes.header")
                .withStyle(ChatFormatting.GOLD));

        // Group by activation point so the tooltip reads as: where it works, then what.
        Map<ActivationLocation, List<ItemAttributeGrant>> byLocation = new LinkedHashMap<>();
        for (ItemAttributeGrant grant : visible) {
            byLocation.computeIfAbsent(grant.activation(), k -> new ArrayList<>()).add(grant);
        }

        for (Map.Entry<ActivationLocation, List<ItemAttributeGrant>> entry : byLocation.entrySet()) {
            // The key comes from the enum name, for example ANY_HAND gives
            // "tooltip.sympathetic_attributes.activation.any_hand". Renaming a constant needs a
            // matching language key.
            tooltip.add(Component.translatable(
                            "tooltip.sympathetic_attributes.activation."
                                    + entry.getKey().name().toLowerCase(Locale.ROOT))
                    .withStyle(ChatFormatting.GRAY));

            for (ItemAttributeGrant grant : entry.getValue()) {
                LogicalAttributeDefinition def = SympatheticAttributesApi.attributes()
                        .resolve(grant.attributeId()).orElse(null);
                // An attribute that does not resolve falls back to its id path and is formatted as
                // a signed value.
                Component name = def != null ? def.displayName()
                        : Component.literal(grant.attributeId().getPath());
                // Shows the raw grant amount, with no clamping and no stack-count scaling, so it
                // can differ from the applied modifier.
                String value = def != null && def.unit().isPercent()
                        ? ValueFormat.formatPercent(grant.amount())
                        : ValueFormat.formatSigned(grant.amount());

                tooltip.add(Component.literal("  ").append(name)
                        .append(Component.literal(": " + value))
                        .withStyle(ChatFormatting.BLUE));
            }
        }
    }
}
