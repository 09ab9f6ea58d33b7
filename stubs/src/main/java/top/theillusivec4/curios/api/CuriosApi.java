// Stand-in for the Curios API, written for this project: the slot types (ring × 2, necklace, belt) and a curios
// inventory for each living entity, kept while the entity lives.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    private static final Map<String, ISlotType> SLOTS = new LinkedHashMap<>();
    /**
     * Inventories exist only in this weak map and are never saved, so they vanish with the entity
     * object; Curios stores them with the entity's data.
     */
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());

    static {
        // These slot types are fixed in code; in Curios, slot types come from data packs.
        for (SlotType type : List.of(new SlotType("ring", 2), new SlotType("necklace", 1), new SlotType("belt", 1))) {
            SLOTS.put(type.getIdentifier(), type);
        }
    }

    private CuriosApi() {
    }

    /** The slot types by id (the same on both sides here). */
    public static Map<String, ISlotType> getSlots(boolean isClient) {
        return Collections.unmodifiableMap(SLOTS);
    }

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Any living entity gets an inventory on first request, so the Optional is never empty;
        // Curios gives an empty Optional for an entity without a curios inventory.
        return Optional.of(INVENTORIES.computeIfAbsent(entity, e -> new Inventory()));
    }

    private record SlotType(String id, int size) implements ISlotType {
        @Override
        public String getIdentifier() {
            return id;
        }

        @Override
        public int getSize() {
            return size;
        }
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final Map<String, ItemStack[]> stacks = new LinkedHashMap<>();

        Inventory() {
            SLOTS.forEach((id, type) -> {
                ItemStack[] slots = new ItemStack[type.getSize()];
                Arrays.fill(slots, ItemStack.EMPTY);
                stacks.put(id, slots);
            });
        }

        @Override
        public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
            List<SlotResult> found = new ArrayList<>();
            stacks.forEach((id, slots) -> {
                for (int i = 0; i < slots.length; i++) {
                    if (!slots[i].isEmpty() && filter.test(slots[i])) {
                        found.add(new SlotResult(new SlotContext(id, i), slots[i]));
                    }
                }
            });
            return found;
        }

        @Override
        public void setEquippedCurio(String identifier, int index, ItemStack stack) {
            ItemStack[] slots = stacks.get(identifier);
            if (slots != null && index >= 0 && index < slots.length) slots[index] = stack;
        }
    }
}
