// Stand-in for Minecraft 1.21.1, written for this project: the few vanilla items the host offers, registered into
// BuiltInRegistries.ITEM when this class initialises (Bootstrap touches it).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Only these eight items are registered here, unlike Minecraft, whose Items class registers every
 * vanilla item.
 */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem(6, -2.4, new Item.Properties().stacksTo(1)));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", armor(EquipmentSlot.CHEST, 8));
    public static final Item DIAMOND_BOOTS = register("diamond_boots", armor(EquipmentSlot.FEET, 3));
    public static final Item BOW = register("bow", new BowItem(new Item.Properties().stacksTo(1)));
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem(new Item.Properties().stacksTo(1)));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));

    private Items() {
    }

    private static Item armor(EquipmentSlot slot, int defense) {
        return new ArmorItem(slot, defense, 2.0F, new Item.Properties().stacksTo(1));
    }

    private static Item register(String path, Item item) {
        BuiltInRegistries.ITEM.register(ResourceKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("minecraft", path)), item);
        return item;
    }
}
