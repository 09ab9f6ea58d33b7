// Stand-in for Minecraft 1.21.1, written for this project: the static registries filled at bootstrap and by mods.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.jetbrains.annotations.Nullable;

public final class BuiltInRegistries {
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>(Registries.ATTRIBUTE);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>(Registries.DATA_COMPONENT_TYPE);

    private BuiltInRegistries() {
    }

    /** Every static registry, in the order the loader fires their registry events. */
    public static List<Registry<?>> all() {
        return List.of(ATTRIBUTE, ENTITY_TYPE, ITEM, DATA_COMPONENT_TYPE, NeoForgeRegistries.ATTACHMENT_TYPES);
    }

    public static @Nullable Registry<?> byKey(ResourceKey<?> key) {
        for (Registry<?> r : all()) {
            if (r.key().equals(key)) {
                return r;
            }
        }
        return null;
    }
}
