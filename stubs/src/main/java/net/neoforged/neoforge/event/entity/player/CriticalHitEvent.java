// Stand-in for NeoForge 21.1, written for this project: posted by a player's melee attack to decide whether it is
// critical and by how much it multiplies.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CriticalHitEvent extends PlayerEvent {
    private final Entity target;
    private final boolean vanillaCritical;
    private float multiplier;
    private boolean critical;

    public CriticalHitEvent(Player player, Entity target, float multiplier, boolean critical) {
        super(player);
        this.target = target;
        this.vanillaCritical = critical;
        this.multiplier = multiplier;
        this.critical = critical;
    }

    public Entity getTarget() {
        return target;
    }

    public boolean isVanillaCritical() {
        return vanillaCritical;
    }

    public boolean isCriticalHit() {
        return critical;
    }

    public void setCriticalHit(boolean critical) {
        this.critical = critical;
    }

    public float getDamageMultiplier() {
        return multiplier;
    }

    public void setDamageMultiplier(float multiplier) {
        this.multiplier = multiplier;
    }
}
