// Stand-in for Minecraft 1.21.1, written for this project: the attribute set each living entity type starts with
// (vanilla bases), which EntityAttributeModificationEvent may extend.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForgeMod;

public final class DefaultAttributes {
    /**
     * Only three entity types have sets here, and the map can be changed; vanilla covers every
     * living type with an immutable map.
     */
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new LinkedHashMap<>();

    static {
        SUPPLIERS.put(EntityType.PLAYER, living().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED).add(Attributes.LUCK).add(Attributes.BLOCK_INTERACTION_RANGE)
                .add(Attributes.ENTITY_INTERACTION_RANGE).add(Attributes.BLOCK_BREAK_SPEED));
        SUPPLIERS.put(EntityType.COW, living().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 0.2));
        SUPPLIERS.put(EntityType.ZOMBIE, living().add(Attributes.MOVEMENT_SPEED, 0.23).add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.ARMOR, 2.0));
    }

    private DefaultAttributes() {
    }

    private static AttributeSupplier living() {
        return new AttributeSupplier().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS).add(Attributes.MAX_ABSORPTION).add(Attributes.STEP_HEIGHT)
                .add(Attributes.SAFE_FALL_DISTANCE).add(NeoForgeMod.SWIM_SPEED);
    }

    /** Every living type with its (mutable) set, for EntityAttributeModificationEvent. */
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> suppliers() {
        return SUPPLIERS;
    }

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        // An unknown type throws here, while vanilla returns null for it.
        if (supplier == null) throw new IllegalStateException("No default attributes for " + type);
        return supplier;
    }
}
