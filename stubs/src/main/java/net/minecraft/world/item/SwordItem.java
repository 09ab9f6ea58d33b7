// Stand-in for Minecraft 1.21.1, written for this project: a sword, giving its attack damage and speed in the main
// hand.
package net.minecraft.world.item;

import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SwordItem extends Item {
    private final double attackDamage;
    private final double attackSpeed;

    /** Both values are added to the player's base (attack damage 1, attack speed 4). */
    public SwordItem(double attackDamage, double attackSpeed, Properties properties) {
        super(properties);
        this.attackDamage = attackDamage;
        this.attackSpeed = attackSpeed;
    }

    @Override
    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        if (slot != EquipmentSlot.MAINHAND) return;
        action.accept(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                ResourceLocation.fromNamespaceAndPath("minecraft", "base_attack_damage"), attackDamage, AttributeModifier.Operation.ADD_VALUE));
        action.accept(Attributes.ATTACK_SPEED, new AttributeModifier(
                ResourceLocation.fromNamespaceAndPath("minecraft", "base_attack_speed"), attackSpeed, AttributeModifier.Operation.ADD_VALUE));
    }
}
