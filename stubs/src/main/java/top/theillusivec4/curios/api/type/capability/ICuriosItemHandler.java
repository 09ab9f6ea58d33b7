// Stand-in for the Curios API, written for this project: one living entity's curio slots.
package top.theillusivec4.curios.api.type.capability;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosItemHandler {
    /** Every non-empty curio matching the filter, in slot-type then index order. */
    List<SlotResult> findCurios(Predicate<ItemStack> filter);

    /** Puts a stack in slot {@code index} of the slot type; an unknown type or index is ignored. */
    void setEquippedCurio(String identifier, int index, ItemStack stack);
}
