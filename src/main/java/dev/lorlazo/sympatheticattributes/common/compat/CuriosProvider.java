/*
 * Describes how curios equipped on a living entity are reached: an availability flag, a query for
 * grant-bearing stacks paired with their slot id and index, and the set of known slot ids.
 */
package dev.lorlazo.sympatheticattributes.common.compat;

import java.util.Collection;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface CuriosProvider {

    CuriosProvider NOOP = new CuriosProvider() {
        @Override
        public boolean isAvailable() {
            return false;
        }

        @Override
        public List<EquippedCurio> getGrantBearingCurios(LivingEntity entity) {
            return List.of();
        }

        @Override
        public Collection<String> slotIds() {
            return List.of();
        }
    };

    boolean isAvailable();

    List<EquippedCurio> getGrantBearingCurios(LivingEntity entity);

    Collection<String> slotIds();

    /** A grant-bearing Curios stack equipped at a slot/index location. */
    record EquippedCurio(String slotId, int index, ItemStack stack) {}
}
