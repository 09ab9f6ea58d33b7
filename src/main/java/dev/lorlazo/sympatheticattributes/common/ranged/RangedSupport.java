package dev.lorlazo.sympatheticattributes.common.ranged;

import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.UseAnim;

/** Item sets and scalar reads distinguishing draw tools from items that
 *  merely keep a use-duration. */
public final class RangedSupport {

    /** Extra items treated as draw devices. */
    public static final TagKey<Item> DRAW_SPEED_ITEMS = TagKey.create(
            Registries.ITEM, SympatheticAttributes.id("ranged/draw_speed_items"));

    /** Exclusions for items that otherwise match the classifier. */
    public static final TagKey<Item> DRAW_SPEED_EXCLUDED = TagKey.create(
            Registries.ITEM, SympatheticAttributes.id("ranged/draw_speed_excluded"));

    /** Projectile weapons, bow/crossbow/spear use animations or tagged items,
     *  unless excluded; never a CrossbowItem, whose charge duration CrossbowItemMixin scales. */
    public static boolean usesDrawClock(ItemStack stack) {
        // An empty stack, an excluded one or a crossbow is always false. The exclusion overrides
        // every inclusion below, ProjectileWeaponItem included.
        if (stack.isEmpty() || stack.is(DRAW_SPEED_EXCLUDED) || stack.getItem() instanceof CrossbowItem) {
            return false;
        }
        UseAnim animation = stack.getUseAnimation();
        return stack.getItem() instanceof ProjectileWeaponItem
                || animation == UseAnim.BOW
                || animation == UseAnim.CROSSBOW
                || animation == UseAnim.SPEAR
                || stack.is(DRAW_SPEED_ITEMS);
    }

    private RangedSupport() {
    }

    /**
     * Returns 0 for a null entity, a missing attribute or a non-finite value.
     */
    public static double drawSpeed(LivingEntity entity) {
        return read(entity, SAAttributes.DRAW_SPEED);
    }

    public static double arrowVelocity(LivingEntity entity) {
        return read(entity, SAAttributes.ARROW_VELOCITY);
    }

    public static double arrowDamage(LivingEntity entity) {
        return read(entity, SAAttributes.ARROW_DAMAGE);
    }

    private static double read(LivingEntity entity, Holder<Attribute> attribute) {
        if (entity == null) {
            return 0D;
        }
        AttributeInstance inst = entity.getAttribute(attribute);
        if (inst == null) {
            return 0D;
        }
        // NaN and infinite values become 0, so callers always get a finite bonus.
        double value = inst.getValue();
        return Double.isFinite(value) ? value : 0D;
    }
}
