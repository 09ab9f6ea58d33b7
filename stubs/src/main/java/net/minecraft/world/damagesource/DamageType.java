// Stand-in for Minecraft 1.21.1, written for this project: a kind of damage (message id and the food exhaustion it
// causes), read from data packs' damage_type/*.json.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
