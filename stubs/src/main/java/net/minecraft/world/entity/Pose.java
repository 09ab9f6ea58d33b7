// Stand-in for Minecraft 1.21.1, written for this project: an entity's body pose (the host only stands).
package net.minecraft.world.entity;

public enum Pose {
    STANDING
}
