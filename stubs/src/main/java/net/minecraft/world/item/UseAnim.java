// Stand-in for Minecraft 1.21.1, written for this project: how an item is held while used.
package net.minecraft.world.item;

public enum UseAnim {
    NONE, BOW, SPEAR, CROSSBOW
}
