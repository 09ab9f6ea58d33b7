/*
 * Supplies the mod's CuriosProvider view of Curios: getGrantBearingCurios reads the entity's
 * Curios inventory and returns every equipped stack that ItemGrantService.hasGrants accepts, each
 * tagged with its slot identifier and index, while slotIds reports the registered slot
 * identifiers.
 */
package dev.lorlazo.sympatheticattributes.compat.curios;

import dev.lorlazo.sympatheticattributes.common.compat.CuriosProvider;
import dev.lorlazo.sympatheticattributes.common.item.ItemGrantService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Curios-backed {@link CuriosProvider}.
 */
public final class CuriosProviderImpl implements CuriosProvider {

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public List<EquippedCurio> getGrantBearingCurios(LivingEntity entity) {
        // An entity with no Curios inventory yields an empty immutable list, never null.
        return CuriosApi.getCuriosInventory(entity)
                .map(CuriosProviderImpl::collect)
                .orElseGet(List::of);
    }

    private static List<EquippedCurio> collect(ICuriosItemHandler handler) {
        // Stacks carrying grants, by component or by data map, are collected.
        final List<SlotResult> results = handler.findCurios(ItemGrantService::hasGrants);
        final List<EquippedCurio> out = new ArrayList<>(results.size());
        // Each match keeps its slot identifier and index, so stacks in different slots of one type
        // stay distinct.
        for (SlotResult result : results) {
            out.add(new EquippedCurio(
                    result.slotContext().identifier(),
                    result.slotContext().index(),
                    result.stack()));
        }
        return out;
    }

    @Override
    public Collection<String> slotIds() {
        try {
            // The key set is copied into a new list, and any Throwable, errors included, is
            // swallowed and gives an empty list.
            return new ArrayList<>(CuriosApi.getSlots(false).keySet());
        } catch (Throwable t) {
            return List.of();
        }
    }
}
