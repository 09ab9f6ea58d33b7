// Stand-in for Minecraft 1.21.1, written for this project: the vanilla damage types the host deals, registered into a
// fresh damage type registry, with their vanilla tags.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> ARROW = key("arrow");
    public static final ResourceKey<DamageType> MAGIC = key("magic");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(path));
    }

    public static void bootstrap(Registry<DamageType> registry) {
        registry.register(GENERIC, new DamageType("generic", 0.0F));
        registry.register(PLAYER_ATTACK, new DamageType("player", 0.1F));
        registry.register(MOB_ATTACK, new DamageType("mob", 0.1F));
        registry.register(ARROW, new DamageType("arrow", 0.1F));
        registry.register(MAGIC, new DamageType("magic", 0.0F));
        // Vanilla's bootstrap only registers the types and their tags come from data pack tag
        // files; this stub writes the tags straight into the registry.
        registry.addToTag(DamageTypeTags.IS_PROJECTILE, ARROW.location());
        registry.addToTag(DamageTypeTags.BYPASSES_ARMOR, MAGIC.location());
        // NeoForge's own data counts vanilla magic as neoforge:is_magic.
        registry.addToTag(TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("neoforge", "is_magic")),
                MAGIC.location());
    }
}
