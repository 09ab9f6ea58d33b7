// Stand-in for Minecraft 1.21.1, written for this project: fills the built-in registries (attributes, entity types,
// items, NeoForge attributes) once.
package net.minecraft.server;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForgeMod;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Touching a static member runs each class's static init, which registers its entries.
        Object[] touched = {Attributes.MAX_HEALTH, NeoForgeMod.SWIM_SPEED, EntityType.PLAYER, Items.AIR,
                DefaultAttributes.suppliers()};
    }
}
