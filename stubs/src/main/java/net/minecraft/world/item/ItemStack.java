// Stand-in for Minecraft 1.21.1, written for this project: a count of one item with its data components; tooltip
// lines (posting ItemTooltipEvent) and the JSON form player saves use (item id, count, persistent components).
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    @Nullable private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(@Nullable Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> getItemHolder() {
        return getItem().builtInRegistryHolder();
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItemHolder().is(tag);
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /**
     * This reads the item's default size, so a max-stack-size component set on the stack is
     * ignored; vanilla reads that component.
     */
    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    /** Takes up to {@code amount} off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }

    // --- data components ---

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    /**
     * Only components set on this stack count here, while vanilla also reports the item's default
     * components, such as its max stack size, as present.
     */
    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (value == null) return (T) components.remove(type);
        if (isEmpty()) return null;
        return (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    // --- use (called by LivingEntity's use clock) ---

    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    public UseAnim getUseAnimation() {
        return getItem().getUseAnimation(this);
    }

    public boolean useOnRelease() {
        return getItem().useOnRelease(this);
    }

    public void onUseTick(Level level, LivingEntity entity, int remaining) {
        getItem().onUseTick(level, entity, this, remaining);
    }

    public void releaseUsing(Level level, LivingEntity entity, int timeLeft) {
        getItem().releaseUsing(this, level, entity, timeLeft);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        return getItem().finishUsingItem(this, level, entity);
    }

    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        if (!isEmpty()) getItem().forEachModifier(slot, action);
    }

    // --- text ---

    public Component getHoverName() {
        // This is always the item's translated name, while vanilla first returns the stack's
        // custom-name component when one is set.
        return Component.translatable(getItem().getDescriptionId());
    }

    /** The name line, then whatever ItemTooltipEvent listeners add. */
    public List<Component> getTooltipLines(@Nullable Player player) {
        // Only the name line exists before listeners run, while vanilla also adds lines such as
        // enchantments and attribute modifiers.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }

    // --- save form ---

    /** {"id": item id, "count": n, "components": {type id: value}}; transient components are left out. */
    @SuppressWarnings("unchecked")
    public JsonObject save() {
        // An empty stack is written as air with count 0 here, while vanilla refuses to encode an
        // empty stack and throws.
        JsonObject json = new JsonObject();
        json.addProperty("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        json.addProperty("count", getCount());
        JsonObject saved = new JsonObject();
        components.forEach((type, value) -> {
            ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (id != null && type.codec() != null) {
                ((DataComponentType<Object>) type).codec().encodeStart(value).result()
                        .ifPresent(element -> saved.add(id.toString(), element));
            }
        });
        if (!saved.isEmpty()) json.add("components", saved);
        return json;
    }

    /** Reads {@link #save()}'s form; an unknown item gives EMPTY, an unknown or bad component is dropped. */
    @SuppressWarnings("unchecked")
    public static ItemStack parse(JsonObject json) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(json.get("id").getAsString()));
        if (item == null) return EMPTY;
        ItemStack stack = new ItemStack(item, json.get("count").getAsInt());
        if (json.has("components")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("components").entrySet()) {
                DataComponentType<Object> type = (DataComponentType<Object>)
                        BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.tryParse(e.getKey()));
                if (type != null && type.codec() != null) {
                    type.codec().parse(e.getValue()).result().ifPresent(v -> stack.set(type, v));
                }
            }
        }
        return stack;
    }
}
