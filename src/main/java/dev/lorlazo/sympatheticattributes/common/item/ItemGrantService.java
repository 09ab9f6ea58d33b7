/*
 * Keeps transient attribute modifiers on a living entity in step with the grants on the items it
 * currently carries. reconcile collects grant-bearing placements (player inventory, offhand and
 * armor, or a mob's hands and armor, then Curios), matches each grant's activation point against
 * its placement, and resolves matches into desired modifiers keyed by slot, origin and source and
 * grouped by backing attribute. For every backing attribute it then removes item modifiers that
 * are no longer wanted or whose values differ, and adds the missing ones, before running
 * PercentStageApplier. Work happens only on the server once the API is ready.
 */
package dev.lorlazo.sympatheticattributes.common.item;

import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.api.attribute.LogicalAttributeDefinition;
import dev.lorlazo.sympatheticattributes.api.item.ActivationLocation;
import dev.lorlazo.sympatheticattributes.api.item.ItemAttributeGrant;
import dev.lorlazo.sympatheticattributes.api.item.ItemAttributeGrants;
import dev.lorlazo.sympatheticattributes.common.attribute.PercentStageApplier;
import dev.lorlazo.sympatheticattributes.common.compat.CuriosProvider;
import dev.lorlazo.sympatheticattributes.common.compat.SACompat;
import dev.lorlazo.sympatheticattributes.common.registry.SADataComponents;
import dev.lorlazo.sympatheticattributes.common.registry.SADataMaps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Item grants: glues merged per-item grants to logical attributes.
 *
 * <p>Grants are <b>not</b> applied on equip events. Instead each living entity carries, on its
 * backing vanilla attributes, transient modifiers whose stable id is a namespaced "item/"
 * prefix; {@link #reconcile} keeps them in sync with whatever is currently carried.
 */
public final class ItemGrantService {
    /**
     * Upper bound on the stack-count multiplier: a stack of 100 scales like a stack of 64.
     */
    private static final int STACK_SCALE_CAP = 64;
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /** Backing attributes of all logical definitions, scanned on each reconcile. Built once. */
    private static volatile Set<Holder<Attribute>> backingCache;

    private ItemGrantService() {}

    /**
     * An item stack with its activation flags pre-computed. {@code curiosSlot} is non-null
     * exactly for Curios placements (and then {@code mainhand}/{@code offhand}/{@code armor}
     * are false). {@code hotbar} marks the first nine player inventory slots, {@code inventory}
     * every player inventory slot (hotbar included).
     */
    private record Placed(ItemStack stack, boolean mainhand, boolean offhand,
                          EquipmentSlot armor, boolean hotbar, boolean inventory,
                          String slotKey, String curiosSlot) {
        /** Whether a non-Curios activation point applies at this placement. */
        boolean matchesVanilla(ActivationLocation a) {
            // A selected hotbar slot, for example, is mainhand, hotbar and inventory at once, so
            // it matches MAINHAND, ANY_HAND, EQUIPPED_ANY, HOTBAR and INVENTORY.
            return switch (a) {
                case MAINHAND -> mainhand;
                case OFFHAND -> offhand;
                case ANY_HAND -> mainhand || offhand;
                case HEAD -> armor == EquipmentSlot.HEAD;
                case CHEST -> armor == EquipmentSlot.CHEST;
                case LEGS -> armor == EquipmentSlot.LEGS;
                case FEET -> armor == EquipmentSlot.FEET;
                case ARMOR_ANY -> armor != null;
                case EQUIPPED_ANY -> mainhand || offhand || armor != null;
                case HOTBAR -> hotbar;
                case INVENTORY -> inventory;
                // Curios points never match a vanilla placement; they are handled separately.
                case CURIOS_ANY, CURIOS_SLOT -> false;
            };
        }
    }

    /** Whether a placed item matches a grant's activation point (vanilla or Curios). */
    private static boolean matchesGrant(Placed placed, ItemAttributeGrant grant) {
        ActivationLocation activation = grant.activation();
        // CURIOS_ANY matches any Curios placement, whatever its slot id.
        if (activation == ActivationLocation.CURIOS_ANY) return placed.curiosSlot != null;
        if (activation == ActivationLocation.CURIOS_SLOT) {
            // CURIOS_SLOT needs the grant to name a slot that equals the placement's; a grant with
            // no slot named never matches.
            return placed.curiosSlot != null
                    && grant.curiosSlot().map(s -> s.equals(placed.curiosSlot)).orElse(false);
        }
        // Vanilla activation: only a real vanilla placement activates it.
        return placed.curiosSlot == null && placed.matchesVanilla(activation);
    }

    /** Desired modifier params, resolved for one attribute. */
    private record Desired(double amount, AttributeModifier.Operation operation) {}

    /** Full recompute: strip stale item modifiers, then apply everything currently justified. */
    public static void reconcile(LivingEntity entity) {
        reconcile(entity, false);
    }

    /**
     * Reconcile for a just-spawned entity, skipping the work entirely when it carries no
     * grant-bearing items.
     */
    public static void reconcileFresh(LivingEntity entity) {
        reconcile(entity, true);
    }

    private static void reconcile(LivingEntity entity, boolean skipIfNoItems) {
        // Client-side entities and a not-yet-ready API leave all modifiers as they are.
        if (entity.level().isClientSide() || !SympatheticAttributesApi.isReady()) return;

        List<Placed> placed = collect(entity);
        // Only the fresh-entity path stops here; a normal reconcile continues with an empty list
        // so stale item modifiers still get removed.
        if (skipIfNoItems && placed.isEmpty()) return;
        Map<Holder<Attribute>, Map<ResourceLocation, Desired>> desired = buildDesired(placed);

        // Only backing attributes of logical definitions are scanned; item-prefixed modifiers on
        // any other attribute are never touched.
        for (Holder<Attribute> holder : backings()) {
            AttributeInstance inst = entity.getAttribute(holder);
            if (inst == null) continue;

            Map<ResourceLocation, Desired> want = desired.getOrDefault(holder, Map.of());
            // Iterates over a copy because modifiers are removed from the instance inside the
            // loop.
            for (AttributeModifier mod : new ArrayList<>(inst.getModifiers())) {
                ResourceLocation id = mod.id();
                // Modifiers without the item prefix belong to others and are kept.
                if (!isItemModifier(id)) continue;
                Desired d = want.get(id);
                // Exact comparison: an existing modifier worth 2.0 where 3.0 is wanted is removed
                // here, then re-added at 3.0 by the loop below.
                if (d == null || d.amount != mod.amount() || d.operation != mod.operation()) {
                    inst.removeModifier(id);
                }
            }
            for (Map.Entry<ResourceLocation, Desired> e : want.entrySet()) {
                // Modifiers that survived the pass above already match, so only absent ids are
                // added.
                if (inst.getModifier(e.getKey()) == null) {
                    Desired d = e.getValue();
                    inst.addOrUpdateTransientModifier(
                            new AttributeModifier(e.getKey(), d.amount, d.operation));
                }
            }
        }
        // Runs after every backing attribute has its final item modifiers.
        PercentStageApplier.apply(entity);
    }

    /** Resolves component and data-map grants into per-backing modifier params. */
    private static Map<Holder<Attribute>, Map<ResourceLocation, Desired>> buildDesired(List<Placed> placed) {
        Map<Holder<Attribute>, Map<ResourceLocation, Desired>> desired = new HashMap<>();
        for (Placed pl : placed) {
            ItemAttributeGrants component = pl.stack.get(SADataComponents.ATTRIBUTE_GRANTS.get());
            // The origins "c" and "m" keep component and data-map modifier ids apart, so both can
            // use the same source id on one slot.
            if (component != null) addGrants(component.grants(), pl, desired, "c");

            ItemAttributeGrants dataMap = pl.stack.getItemHolder().getData(SADataMaps.ITEM_GRANTS);
            if (dataMap != null) addGrants(dataMap.grants(), pl, desired, "m");
        }
        return desired;
    }

    private static void addGrants(List<ItemAttributeGrant> list, Placed pl,
                                  Map<Holder<Attribute>, Map<ResourceLocation, Desired>> desired,
                                  String origin) {
        for (ItemAttributeGrant g : list) {
            if (!matchesGrant(pl, g)) continue;
            LogicalAttributeDefinition def = SympatheticAttributesApi.attributes()
                    .resolve(g.attributeId()).orElse(null);
            // Grants naming an attribute the API cannot resolve are skipped without error.
            if (def == null) continue;

            // Clamped both before and after scaling: amount 0.5 on a stack of 10 becomes 5.0, then
            // clamped again.
            double amount = def.clampSafe(g.amount());
            if (g.scaleWithStackCount()) {
                amount = def.clampSafe(amount * Math.min(pl.stack.getCount(), STACK_SCALE_CAP));
            }
            ResourceLocation id = itemModifierId(pl.slotKey, origin, g.sourceId());
            // A later grant producing the same id on the same backing replaces the earlier entry.
            desired.computeIfAbsent(def.backing(), h -> new HashMap<>())
                    .put(id, new Desired(amount, g.operation().vanilla()));
        }
    }

    /** Collects every grant-bearing placement: vanilla slots first, then Curios. */
    private static List<Placed> collect(LivingEntity entity) {
        List<Placed> placed = new ArrayList<>();

        // Players scan the whole main inventory list; the index equal to the selected slot marks
        // the mainhand.
        if (entity instanceof Player player) {
            Inventory inv = player.getInventory();
            int selected = inv.selected;
            for (int i = 0; i < inv.items.size(); i++) {
                ItemStack st = inv.items.get(i);
                if (hasGrants(st)) {
                    // Indices 0 to 8 are the hotbar; every main-inventory slot counts as
                    // inventory.
                    placed.add(new Placed(st, i == selected, false, null, i < 9, true,
                            "inv_" + i, null));
                }
            }
            ItemStack off = inv.offhand.get(0);
            if (hasGrants(off)) {
                // Offhand and armor placements are not flagged inventory, so INVENTORY and HOTBAR
                // grants never fire from them.
                placed.add(new Placed(off, false, true, null, false, false, "offhand", null));
            }
            for (EquipmentSlot slot : ARMOR_SLOTS) {
                ItemStack armor = entity.getItemBySlot(slot);
                if (hasGrants(armor)) {
                    placed.add(new Placed(armor, false, false, slot, false, false,
                            "armor_" + slot.getName(), null));
                }
            }
        } else {
            // Non-players have no hotbar or inventory placements, so HOTBAR and INVENTORY grants
            // never apply to them.
            ItemStack main = entity.getItemBySlot(EquipmentSlot.MAINHAND);
            if (hasGrants(main)) {
                placed.add(new Placed(main, true, false, null, false, false, "mainhand", null));
            }
            ItemStack off = entity.getItemBySlot(EquipmentSlot.OFFHAND);
            if (hasGrants(off)) {
                placed.add(new Placed(off, false, true, null, false, false, "offhand", null));
            }
            for (EquipmentSlot slot : ARMOR_SLOTS) {
                ItemStack armor = entity.getItemBySlot(slot);
                if (hasGrants(armor)) {
                    placed.add(new Placed(armor, false, false, slot, false, false,
                            "armor_" + slot.getName(), null));
                }
            }
        }

        // Grant-bearing Curios placements.
        for (CuriosProvider.EquippedCurio curio : SACompat.curios().getGrantBearingCurios(entity)) {
            // Slot id plus index keeps the ids of two curios in the same slot type distinct.
            placed.add(new Placed(curio.stack(), false, false, null, false, false,
                    "curios_" + curio.slotId() + "_" + curio.index(), curio.slotId()));
        }
        return placed;
    }

    /** Whether a stack carries any grant source at all. */
    public static boolean hasGrants(ItemStack stack) {
        // Empty stacks never count, even if they carry data.
        if (stack.isEmpty()) return false;
        return stack.has(SADataComponents.ATTRIBUTE_GRANTS.get())
                || stack.getItemHolder().getData(SADataMaps.ITEM_GRANTS) != null;
    }

    /**
     * Example path: slot "inv_3", origin "c", source foo:bar gives "item/inv_3/c/foo/bar", unique
     * per slot, origin and source.
     */
    static ResourceLocation itemModifierId(String slotKey, String origin, ResourceLocation sourceId) {
        return SympatheticAttributes.id("item/" + slotKey + "/" + origin + "/"
                + sourceId.getNamespace() + "/" + sourceId.getPath());
    }

    private static boolean isItemModifier(ResourceLocation id) {
        // This prefix check is what marks a modifier as owned by this service; reconcile removes
        // any such modifier it does not want.
        return id.getNamespace().equals("sympathetic_attributes")
                && id.getPath().startsWith("item/");
    }

    private static Set<Holder<Attribute>> backings() {
        // Reads the volatile field once so the check and the return use the same value.
        Set<Holder<Attribute>> cache = backingCache;
        if (cache == null) {
            Set<Holder<Attribute>> set = new HashSet<>();
            // The first call fills the cache from all definitions; later calls return that same
            // set.
            if (SympatheticAttributesApi.isReady()) {
                SympatheticAttributesApi.attributes().all()
                        .forEach(def -> set.add(def.backing()));
            }
            cache = set;
            backingCache = set;
        }
        return cache;
    }
}
