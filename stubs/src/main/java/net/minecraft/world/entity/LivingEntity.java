// Stand-in for Minecraft 1.21.1, written for this project: an entity with attributes, health, absorption (capped by
// MAX_ABSORPTION), equipment (LivingEquipmentChangeEvent on a change), the item-use clock, jumping, simple gravity over a
// floor at y = 0, healing (LivingHealEvent) and the damage pipeline: incoming event, invulnerability, armour,
// protection, absorption, health, LivingDamageEvent.Post, death.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};

    private final AttributeMap attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private final RandomSource random = RandomSource.create();
    private float health;
    private float absorption;
    public int invulnerableTime;
    protected float lastHurt;
    public int deathTime;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    @Nullable private InteractionHand usedHand;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
    }

    // --- attributes ---

    public AttributeMap getAttributes() {
        return attributes;
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public RandomSource getRandom() {
        return random;
    }

    // --- health ---

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public float getAbsorptionAmount() {
        return absorption;
    }

    public void setAbsorptionAmount(float amount) {
        absorption = Math.max(0.0F, Math.min(amount, (float) getAttributeValue(Attributes.MAX_ABSORPTION)));
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    /** Heals by what LivingHealEvent leaves of {@code amount}; the dead are not healed. */
    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        if (event.isCanceled() || event.getAmount() <= 0.0F) return;
        if (health > 0.0F) setHealth(health + event.getAmount());
    }

    public int getArmorValue() {
        AttributeInstance armor = getAttribute(Attributes.ARMOR);
        return armor == null ? 0 : (int) Math.floor(armor.getValue());
    }

    // --- damage ---

    /**
     * Deals a hit: LivingIncomingDamageEvent (may cancel, change the amount, add reduction modifiers); within the
     * first 10 of the 20 invulnerable ticks after a hit only the excess over that hit lands (unless the type is in
     * minecraft:bypasses_cooldown); then armour, protection, absorption, health, LivingDamageEvent.Post and death.
     * True when the hit landed as a fresh hit.
     */
    public boolean hurt(DamageSource source, float amount) {
        // Vanilla's hurt also blocks with a raised shield and applies knockback from the attacker;
        // neither happens in this stub.
        if (level().isClientSide() || isRemoved() || isDeadOrDying()) return false;
        DamageContainer container = new DamageContainer(source, amount);
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) return false;
        float incoming = container.getNewDamage();
        if (incoming <= 0.0F) return false;
        boolean fresh = true;
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
            if (incoming <= lastHurt) return false;
            container.setNewDamage(incoming - lastHurt);
            fresh = false;
        } else {
            invulnerableTime = 20;
        }
        lastHurt = incoming;
        actuallyHurt(container);
        if (isDeadOrDying()) die();
        return fresh;
    }

    protected void actuallyHurt(DamageContainer container) {
        DamageSource source = container.getSource();
        float damage = container.getNewDamage();
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            AttributeInstance toughness = getAttribute(Attributes.ARMOR_TOUGHNESS);
            // Armour loses no durability on this path, unlike vanilla, which damages the worn
            // armour while applying the armour reduction.
            float after = CombatRules.getDamageAfterAbsorb(this, damage, source, getArmorValue(),
                    toughness == null ? 0.0F : (float) toughness.getValue());
            container.setReduction(DamageContainer.Reduction.ARMOR, damage - after);
        }
        // There is no Resistance step here; vanilla removes 20% of the damage per Resistance level
        // before enchantment protection.
        damage = Math.max(0.0F, container.getNewDamage());
        // Protection is the plain sum of each armour piece's PROTECTION component and applies even
        // to sources in minecraft:bypasses_enchantments; vanilla sums the damage-protection
        // effects of enchantments for this source and skips such sources.
        int protection = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            protection += getItemBySlot(slot).getOrDefault(DataComponents.PROTECTION, 0);
        }
        if (protection > 0) {
            container.setReduction(DamageContainer.Reduction.ENCHANTMENTS,
                    damage - CombatRules.getDamageAfterMagicAbsorb(damage, protection));
        }
        damage = Math.max(0.0F, container.getNewDamage());
        float absorbed = Math.min(damage, absorption);
        setAbsorptionAmount(absorption - absorbed);
        container.setReduction(DamageContainer.Reduction.ABSORPTION, absorbed);
        float toHealth = Math.max(0.0F, container.getNewDamage());
        if (toHealth > 0.0F) setHealth(health - toHealth);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
    }

    /**
     * Empty here; vanilla's die posts LivingDeathEvent, drops loot and marks the entity dead, and
     * none of that happens in this stub.
     */
    protected void die() {
    }

    // --- equipment ---

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** Compares each slot with last tick's: moves the item attribute modifiers and posts LivingEquipmentChangeEvent. */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            ItemStack now = getItemBySlot(slot);
            if (sameStack(before, now)) continue;
            before.forEachModifier(slot, (attribute, modifier) -> {
                AttributeInstance instance = getAttribute(attribute);
                if (instance != null) instance.removeModifier(modifier.id());
            });
            now.forEachModifier(slot, (attribute, modifier) -> {
                AttributeInstance instance = getAttribute(attribute);
                if (instance != null) instance.addOrUpdateTransientModifier(modifier);
            });
            lastEquipment.put(slot, now.copy());
            NeoForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this));
        }
    }

    private static boolean sameStack(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && ItemStack.isSameItemSameComponents(a, b);
    }

    // --- item use clock ---

    /** Starts using the item in {@code hand} for its use duration (LivingEntityUseItemEvent.Start may change it). */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        LivingEntityUseItemEvent.Start event =
                NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(this, stack, stack.getUseDuration(this)));
        if (event.isCanceled() || event.getDuration() <= 0) return;
        useItem = stack;
        useItemRemaining = event.getDuration();
        usedHand = hand;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    private void updatingUsingItem() {
        if (!isUsingItem()) return;
        // Identity check: a different stack object in the hand stops the use even when it holds
        // the same item; vanilla keeps going with the hand's stack as long as ItemStack.isSameItem
        // holds.
        if (getItemInHand(usedHand) != useItem) {
            stopUsingItem();
            return;
        }
        LivingEntityUseItemEvent.Tick event =
                NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Tick(this, useItem, useItemRemaining));
        if (event.isCanceled()) {
            stopUsingItem();
            return;
        }
        useItemRemaining = event.getDuration();
        if (useItemRemaining > 0) useItem.onUseTick(level(), this, useItemRemaining);
        if (--useItemRemaining <= 0 && !useItem.useOnRelease()) completeUsingItem();
    }

    /** Lets go of the item: LivingEntityUseItemEvent.Stop, then the item's release with the ticks left. */
    public void releaseUsingItem() {
        if (isUsingItem()) {
            ItemStack stack = useItem;
            if (!NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(this, stack, useItemRemaining)).isCanceled()) {
                stack.releaseUsing(level(), this, useItemRemaining);
            }
        }
        stopUsingItem();
    }

    protected void completeUsingItem() {
        if (!isUsingItem()) return;
        InteractionHand hand = usedHand;
        ItemStack stack = useItem;
        int remaining = useItemRemaining;
        ItemStack result = stack.finishUsingItem(level(), this);
        result = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, stack, remaining, result)).getResultItem();
        stopUsingItem();
        if (result != stack) setItemInHand(hand, result);
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
        usedHand = null;
    }

    // --- movement ---

    /** Vanilla's 0.42 upward launch, then LivingJumpEvent. */
    public void jumpFromGround() {
        Vec3 motion = getDeltaMovement();
        // Always 0.42; vanilla takes the jump power from the JUMP_STRENGTH attribute and block
        // jump factors, adds jump boost, and adds a forward push when sprinting.
        setDeltaMovement(motion.x, Math.max(0.42, motion.y), motion.z);
        hasImpulse = true;
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    /** One step of motion: gravity and drag in the air, landing on the floor at y = 0. */
    private void travel() {
        Vec3 motion = getDeltaMovement();
        if (onGround() && motion.lengthSqr() == 0.0) return;
        double y = getY() + motion.y;
        if (y <= 0.0) {
            setPos(getX() + motion.x, 0.0, getZ() + motion.z);
            setOnGround(true);
            fallDistance = 0.0F;
            setDeltaMovement(motion.x * 0.546, 0.0, motion.z * 0.546);
        } else {
            if (motion.y < 0.0) fallDistance -= (float) motion.y;
            setPos(getX() + motion.x, y, getZ() + motion.z);
            setOnGround(false);
            setDeltaMovement(motion.x * 0.91, (motion.y - 0.08) * 0.98, motion.z * 0.91);
        }
        if (getDeltaMovement().lengthSqr() < 1.0E-10) setDeltaMovement(Vec3.ZERO);
    }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (getTicksFrozen() > 0) setTicksFrozen(Math.max(0, getTicksFrozen() - 2));
        if (isDeadOrDying()) {
            if (++deathTime >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) discard();
            return;
        }
        updatingUsingItem();
        detectEquipmentUpdates();
        travel();
    }
}
