// Stand-in for Minecraft 1.21.1, written for this project: an armour piece worn in one slot, giving its armour and
// toughness there.
package net.minecraft.world.item;

import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ArmorItem extends Item {
    private final EquipmentSlot slot;
    private final int defense;
    private final float toughness;

    public ArmorItem(EquipmentSlot slot, int defense, float toughness, Properties properties) {
        super(properties);
        this.slot = slot;
        this.defense = defense;
        this.toughness = toughness;
    }

    /**
     * Vanilla armour also adds knockback resistance when its material has any, but this stub gives
     * only armour and toughness.
     */
    @Override
    public void forEachModifier(EquipmentSlot worn, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        if (worn != slot) return;
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", "armor." + slot.getName());
        action.accept(Attributes.ARMOR, new AttributeModifier(id, defense, AttributeModifier.Operation.ADD_VALUE));
        action.accept(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, toughness, AttributeModifier.Operation.ADD_VALUE));
    }
}
