// Stand-in for Minecraft 1.21.1, written for this project: a player's inventory: 36 main slots (0-8 the hotbar),
// armour (feet..head), offhand, the selected hotbar slot; adding merges then fills free slots; a JSON save form.
package net.minecraft.world.entity.player;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = slots(36);
    public final List<ItemStack> armor = slots(4);
    public final List<ItemStack> offhand = slots(1);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    private static List<ItemStack> slots(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
        return Arrays.asList(stacks);
    }

    private List<List<ItemStack>> compartments() {
        return List.of(items, armor, offhand);
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    /** 41 slots: 0-35 main, 36-39 armour, 40 offhand. */
    public int getContainerSize() {
        return 41;
    }

    public ItemStack getItem(int slot) {
        for (List<ItemStack> part : compartments()) {
            if (slot < part.size()) return part.get(slot);
            slot -= part.size();
        }
        return ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        for (List<ItemStack> part : compartments()) {
            if (slot < part.size()) {
                part.set(slot, stack);
                return;
            }
            slot -= part.size();
        }
    }

    /**
     * Moves as much of {@code stack} in as fits: onto matching stacks (selected slot, offhand, main slots), then into
     * free main slots. The stack shrinks by what was taken; true when anything was.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        List<ItemStack> merge = new ArrayList<>(List.of(getSelected(), offhand.get(0)));
        merge.addAll(items);
        for (ItemStack there : merge) {
            if (!there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                int moved = Math.min(stack.getCount(), there.getMaxStackSize() - there.getCount());
                if (moved > 0) {
                    there.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) items.set(i, stack.split(stack.getMaxStackSize()));
        }
        return stack.getCount() < before;
    }

    /** Drops every stack at the player and empties the slots (death without keepInventory). */
    public void dropAll() {
        for (List<ItemStack> part : compartments()) {
            for (int i = 0; i < part.size(); i++) {
                if (!part.get(i).isEmpty()) player.drop(part.get(i), true);
                part.set(i, ItemStack.EMPTY);
            }
        }
    }

    /** The non-empty slots as [{"slot": n, "id": ..., "count": ..., "components": ...}]. */
    public JsonArray save() {
        JsonArray out = new JsonArray();
        for (int slot = 0; slot < getContainerSize(); slot++) {
            ItemStack stack = getItem(slot);
            if (stack.isEmpty()) continue;
            JsonObject json = stack.save();
            json.addProperty("slot", slot);
            out.add(json);
        }
        return out;
    }

    public void load(JsonArray saved) {
        compartments().forEach(part -> part.replaceAll(s -> ItemStack.EMPTY));
        for (JsonElement element : saved) {
            JsonObject json = element.getAsJsonObject();
            setItem(json.get("slot").getAsInt(), ItemStack.parse(json));
        }
    }
}
