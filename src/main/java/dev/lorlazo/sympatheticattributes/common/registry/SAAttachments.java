/*
 * Registers the mod's entity attachment types in a deferred register. init must attach it to the
 * mod event bus before any holder is resolved. Each type builds its default lazily from a factory.
 * Direct grants, current mana, XP remainder, overheal pool, velocity scaled and arrow damage
 * multiplier are saved with codecs, and only current mana is also synced to clients. Last damage
 * tick, the draw-clock pair and the pending-launch flag have no codec, so they do not survive a
 * save and reload. SARangedEvents reads and clears the draw-clock pair together on every use
 * start, tick, stop and finish.
 */
package dev.lorlazo.sympatheticattributes.common.registry;

import com.mojang.serialization.Codec;

import dev.lorlazo.sympatheticattributes.api.source.AttributeGrantList;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class SAAttachments {

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "sympathetic_attributes");

    /**
     * Starts empty via AttributeGrantList.EMPTY and is saved with that type's codec, but it has no
     * sync codec, so clients never receive it.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<AttributeGrantList>> DIRECT_GRANTS =
            ATTACHMENT_TYPES.register(
                    "direct_grants",
                    () -> AttachmentType.builder(() -> AttributeGrantList.EMPTY)
                            .serialize(AttributeGrantList.CODEC)
                            .build());

    /** Current mana; defaults to the holder's max mana. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Double>> CURRENT_MANA =
            ATTACHMENT_TYPES.register(
                    "current_mana",
                    () -> AttachmentType.builder(SAAttachments::defaultMana)
                            .serialize(Codec.DOUBLE)
                            .sync(ByteBufCodecs.DOUBLE)
                            .build());

    /** Fractional experience remainder. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Double>> XP_REMAINDER =
            ATTACHMENT_TYPES.register(
                    "xp_remainder",
                    () -> AttachmentType.builder(() -> 0.0).serialize(Codec.DOUBLE).build());

    /** Overheal pool. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Double>> OVERHEAL_POOL =
            ATTACHMENT_TYPES.register(
                    "overheal_pool",
                    () -> AttachmentType.builder(() -> 0.0).serialize(Codec.DOUBLE).build());

    /** Tick of the last damage taken (0 = never). */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Long>> LAST_DAMAGE_TICK =
            ATTACHMENT_TYPES.register("last_damage_tick", () -> AttachmentType.builder(() -> 0L).build());

    /** Draw-speed clock trackers. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Double>> DRAW_CLOCK_CARRY =
            ATTACHMENT_TYPES.register(
                    "draw_clock_carry", () -> AttachmentType.builder(() -> 0.0).build());

    /**
     * The default of -1 matters: the use-tick handler drops the carry when the event duration is
     * greater than this value. After removeData the getter falls back to -1, so any non-negative
     * duration (for example 20 > -1) starts from a carry of 0.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> DRAW_CLOCK_LAST_REMAINING =
            ATTACHMENT_TYPES.register(
                    "draw_clock_last_remaining", () -> AttachmentType.builder(() -> -1).build());

    /** Server-only: projectile awaiting launch velocity scaling. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> PENDING_RANGED_LAUNCH =
            ATTACHMENT_TYPES.register(
                    "pending_ranged_launch", () -> AttachmentType.builder(() -> false).build());

    /** Set once the launch velocity scaling has been applied; persisted. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> VELOCITY_SCALED =
            ATTACHMENT_TYPES.register(
                    "velocity_scaled",
                    () -> AttachmentType.builder(() -> Boolean.FALSE)
                            .serialize(Codec.BOOL)
                            .build());

    /** Damage multiplier carried by a projectile; 1.0 leaves damage unchanged. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Double>> ARROW_DAMAGE_MULTIPLIER =
            ATTACHMENT_TYPES.register(
                    "arrow_damage_multiplier",
                    () -> AttachmentType.builder(() -> 1.0).serialize(Codec.DOUBLE).build());

    private SAAttachments() {}

    /**
     * Runs only when CURRENT_MANA is read on a holder that has no stored value, so a fresh entity
     * starts full, not empty.
     */
    private static double defaultMana(IAttachmentHolder holder) {
        if (holder instanceof LivingEntity living) {
            AttributeInstance inst = living.getAttribute(SAAttributes.MAX_MANA);
            if (inst != null) {
                // The result is clamped to at least zero, so the starting mana is never negative.
                return Math.max(0.0, inst.getValue());
            }
        }
        // Non-living holders, and living entities whose attribute map lacks MAX_MANA (getAttribute
        // returned null), start with 0 mana.
        return 0.0;
    }

    /**
     * Must run with the mod bus during mod construction; until the register fires, reading any
     * holder above fails.
     */
    public static void init(IEventBus modBus) {
        ATTACHMENT_TYPES.register(modBus);
    }
}
