/*
 * In-world game tests that spawn a cow or a mock survival player in the empty template, apply
 * attribute grants either directly through DirectGrantService or through the sympatheticattribute
 * console command, and then check the resulting attribute values, hitbox size, jump velocity,
 * mana, bow charge, arrow speed and arrow damage. Several tests call the mod's event handlers
 * directly with events they build themselves, so the handler runs at a known moment instead of
 * waiting for the event bus. Tests that depend on later ticks use startSequence to defer their
 * checks. Each test ends with succeed or thenSucceed once every assertTrue has passed, and a
 * failing assertTrue stops the test at that point.
 */
package dev.lorlazo.sympatheticattributes.gametest;

import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.api.attribute.ModifierOpType;
import dev.lorlazo.sympatheticattributes.api.source.DeathBehavior;
import dev.lorlazo.sympatheticattributes.api.source.DirectAttributeGrant;
import dev.lorlazo.sympatheticattributes.common.damage.SACombatEvents;
import dev.lorlazo.sympatheticattributes.common.mana.ManaService;
import dev.lorlazo.sympatheticattributes.common.math.SAMath;
import dev.lorlazo.sympatheticattributes.common.misc.SAStatEvents;
import dev.lorlazo.sympatheticattributes.common.ranged.SARangedEvents;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttachments;
import dev.lorlazo.sympatheticattributes.common.registry.SAAttributes;
import dev.lorlazo.sympatheticattributes.common.source.DirectGrantService;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ArrowLooseEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;

/**
 * In-world behavioural proofs. Each test spawns its subjects and verifies that the public source layer applies /
 * lifecycles / removes attributes correctly. Assertions check produced attribute values and that removal leaves no
 * modifier ghosts. Failures are raised through {@code assertTrue}.
 */
@GameTestHolder("sympathetic_attributes")
public final class SAGameTests {

    /**
     * Grants name the critical-chance attribute by this id, while crit reads it back through the
     * registry holder, so these tests also show that the id and the holder refer to the same
     * attribute.
     */
    private static final ResourceLocation CRIT = SympatheticAttributes.id("critical_chance");
    /**
     * Position relative to the test structure; helper.spawn converts it to world coordinates, so
     * every test spawns its subject at the same place inside its own template.
     */
    private static final BlockPos SPOT = new BlockPos(1, 2, 1);

    /**
     * Returns the final computed value, which includes the base value plus every modifier
     * currently attached to the attribute, so it reflects all active grants together.
     */
    private static double crit(Cow c) {
        return c.getAttribute(SAAttributes.CRITICAL_CHANCE).getValue();
    }

    @GameTest(template = "empty")
    public static void directGrantLinearStacking(GameTestHelper helper) {
        Cow cow = helper.spawn(EntityType.COW, SPOT);
        long now = cow.level().getGameTime();
        // All three grants share one start time but use distinct source ids, so they stack as
        // separate modifiers and do not replace one another.
        DirectGrantService.addGrant(cow, DirectAttributeGrant.permanent(SympatheticAttributes.id("test/a"), CRIT, 0.25,
                ModifierOpType.ADD_VALUE, now, DeathBehavior.REMOVE_ON_DEATH));
        DirectGrantService.addGrant(cow, DirectAttributeGrant.permanent(SympatheticAttributes.id("test/b"), CRIT, 0.10,
                ModifierOpType.ADD_VALUE, now, DeathBehavior.REMOVE_ON_DEATH));
        DirectGrantService.addGrant(cow, DirectAttributeGrant.permanent(SympatheticAttributes.id("test/c"), CRIT, -0.05,
                ModifierOpType.ADD_VALUE, now, DeathBehavior.REMOVE_ON_DEATH));

        // The three ADD_VALUE amounts sum linearly: 0.25 + 0.10 - 0.05 = 0.30. The 1e-6 tolerance
        // absorbs floating-point rounding in that sum, and the expected value assumes a base value
        // of zero.
        double v = crit(cow);
        helper.assertTrue(Math.abs(v - 0.30) < 1e-6, "expected +30%, got " + v);
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void removeGrantLeavesNoGhost(GameTestHelper helper) {
        Cow cow = helper.spawn(EntityType.COW, SPOT);
        ResourceLocation source = SympatheticAttributes.id("test/x");
        DirectGrantService.addGrant(cow, DirectAttributeGrant.permanent(source, CRIT, 0.5, ModifierOpType.ADD_VALUE,
                cow.level().getGameTime(), DeathBehavior.REMOVE_ON_DEATH));
        // Removal is keyed by the source id used when the grant was added.
        DirectGrantService.removeGrant(cow, source);

        double v = crit(cow);
        // An exact comparison with 0.0 is used, so any modifier left behind after removal, however
        // small, fails the test.
        helper.assertTrue(v == 0.0, "expected 0 after removal, got " + v);
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void timedGrantExpires(GameTestHelper helper) {
        Cow cow = helper.spawn(EntityType.COW, SPOT);
        ResourceLocation source = SympatheticAttributes.id("test/timed");
        // The grant starts at the current game time and lasts 10 ticks.
        DirectGrantService.addGrant(cow, DirectAttributeGrant.timed(source, CRIT, 0.5, ModifierOpType.ADD_VALUE,
                cow.level().getGameTime(), 10L, DeathBehavior.REMOVE_ON_DEATH));

        helper.assertTrue(crit(cow) > 0.4, "grant should be applied");
        // Waiting 30 ticks leaves a wide margin past the 10-tick duration, so the grant has
        // certainly run out by the time the check runs.
        helper.startSequence()
                .thenExecuteAfter(30, () -> {
                    // reconcile is called directly before reading the value, so the check does not
                    // depend on when expiry would otherwise be processed.
                    DirectGrantService.reconcile(cow);
                    helper.assertTrue(crit(cow) == 0.0, "timed grant should have expired");
                })
                .thenSucceed();
    }

    @GameTest(template = "empty")
    public static void lengthResizesHitboxAfterTick(GameTestHelper helper) {
        Cow cow = helper.spawn(EntityType.COW, SPOT);
        // The base height and eye height are captured before the grant is added, so the later
        // checks compare against the unmodified size.
        float baseHeight = cow.getBbHeight();
        float baseEye = cow.getEyeHeight();
        // Adding 1.0 to length is expected to double both the bounding-box height and the eye
        // height, for example a base height of h becomes 2h.
        DirectGrantService.addGrant(cow,
                DirectAttributeGrant.permanent(SympatheticAttributes.id("test/len"),
                        SympatheticAttributes.id("length"), 1.0,
                        ModifierOpType.ADD_VALUE, cow.level().getGameTime(), DeathBehavior.REMOVE_ON_DEATH));
        // The new size is only checked after 3 ticks, because the test expects the hitbox to
        // resize after a tick rather than immediately.
        helper.startSequence()
                .thenExecuteAfter(3, () -> {
                    float h = cow.getBbHeight();
                    helper.assertTrue(Math.abs(h - baseHeight * 2.0f) < 0.05f,
                            "height should have doubled to ~" + (baseHeight * 2.0f) + ", got " + h);
                    float eye = cow.getEyeHeight();
                    helper.assertTrue(Math.abs(eye - baseEye * 2.0f) < 0.05f,
                            "eye height should have doubled to ~" + (baseEye * 2.0f) + ", got " + eye);
                })
                .thenSucceed();
    }

    @GameTest(template = "empty")
    public static void jumpHeightScalesLaunchVelocity(GameTestHelper helper) {
        Cow cow = helper.spawn(EntityType.COW, SPOT);
        DirectGrantService.addGrant(cow,
                DirectAttributeGrant.permanent(SympatheticAttributes.id("test/jump"),
                        SympatheticAttributes.id("jump_height"), 0.75,
                        ModifierOpType.ADD_VALUE, cow.level().getGameTime(), DeathBehavior.REMOVE_ON_DEATH));

        // This value is set as the vertical velocity before the jump handler runs, and the handler
        // is expected to scale it.
        double launch = 0.42D;
        double safeFallBefore = cow.getAttribute(Attributes.SAFE_FALL_DISTANCE).getValue();
        cow.setDeltaMovement(0.0D, launch, 0.0D);
        // The jump handler is invoked directly with a freshly built event rather than through the
        // event bus, so its effect is visible synchronously.
        SAStatEvents.onLivingJump(new LivingEvent.LivingJumpEvent(cow));

        // The expected velocity is the launch value times SAMath's multiplier for a jump_height of
        // 0.75, which is the same value the grant adds.
        double expected = launch * SAMath.jumpVelocityMultiplier(0.75D);
        helper.assertTrue(Math.abs(cow.getDeltaMovement().y - expected) < 1.0e-6D,
                "jump launch was not scaled: expected " + expected + ", got " + cow.getDeltaMovement().y);
        // The boosted jump must also raise the safe fall distance above its pre-jump value, so the
        // higher jump does not cause extra fall damage.
        helper.assertTrue(cow.getAttribute(Attributes.SAFE_FALL_DISTANCE).getValue() > safeFallBefore,
                "boosted jump did not add temporary safe-fall compensation");
        helper.succeed();
    }

    /** A grant added through the admin command must be removable by attribute through the same command. */
    @GameTest(template = "empty")
    public static void removeByAttributeMatchesCommandAdd(GameTestHelper helper) {
        Cow cow = helper.spawn(EntityType.COW, SPOT);
        // The unique tag lets the command selector resolve to exactly this cow.
        cow.addTag("saremovetest");

        net.minecraft.server.MinecraftServer server = helper.getLevel().getServer();
        // Permission level 4 allows the admin command to run, and suppressed output keeps command
        // feedback out of the test log.
        net.minecraft.commands.CommandSourceStack src = server.createCommandSourceStack()
                .withLevel(helper.getLevel()).withPosition(cow.position()).withPermission(4).withSuppressedOutput();
        net.minecraft.commands.Commands cmds = server.getCommands();
        String sel = "@e[tag=saremovetest,limit=1]";

        // Grant through the admin command.
        cmds.performPrefixedCommand(src, "sympatheticattribute add " + sel + " movement_speed_bonus 5");
        // Exactly one grant is expected from the add command, so the removal below is known to
        // target that single grant.
        helper.assertTrue(DirectGrantService.getGrants(cow).size() == 1,
                "add should have created exactly 1 grant, found " + DirectGrantService.getGrants(cow).size());

        // Remove via the same selector + the same attribute arg.
        cmds.performPrefixedCommand(src, "sympatheticattribute remove entity " + sel + " movement_speed_bonus");

        // getGrants must come back empty, which means removing by attribute name matched the grant
        // that the add command created.
        helper.assertTrue(DirectGrantService.getGrants(cow).isEmpty(),
                "remove by attribute should have removed the grant, remaining=" + DirectGrantService.getGrants(cow).size());
        helper.succeed();
    }

    /** Grants stored against an alias ({@code lenght}) must still be found and removed by the canonical
     *  {@code length}. */
    @GameTest(template = "empty")
    public static void removeByAttributeIsAliasProof(GameTestHelper helper) {
        Cow cow = helper.spawn(EntityType.COW, SPOT);
        cow.addTag("saaliastest");
        // Store a grant keyed by the non-canonical alias.
        DirectGrantService.addGrant(cow, DirectAttributeGrant.permanent(
                SympatheticAttributes.id("test/alias"), SympatheticAttributes.id("lenght"),
                0.5, ModifierOpType.ADD_VALUE, cow.level().getGameTime(), DeathBehavior.REMOVE_ON_DEATH));
        helper.assertTrue(DirectGrantService.getGrants(cow).size() == 1, "alias grant should be present");

        net.minecraft.server.MinecraftServer server = helper.getLevel().getServer();
        net.minecraft.commands.CommandSourceStack src = server.createCommandSourceStack()
                .withLevel(helper.getLevel()).withPosition(cow.position()).withPermission(4).withSuppressedOutput();
        server.getCommands().performPrefixedCommand(src,
                "sympatheticattribute remove entity @e[tag=saaliastest,limit=1] length");

        helper.assertTrue(DirectGrantService.getGrants(cow).isEmpty(),
                "removing by canonical 'length' should clear the alias-stored grant, remaining=" + DirectGrantService.getGrants(cow).size());
        helper.succeed();
    }

    /** The mana pool must spend exactly once: a second consume of the same total must fail (no double-spend). */
    @GameTest(template = "empty")
    public static void manaConsumeIsAtomic(GameTestHelper helper) {
        Cow cow = helper.spawn(EntityType.COW, SPOT);
        // Trace: the pool is set to 50. The first consume of 30 leaves 20. The second consume of
        // 30 exceeds the 20 left and must return false.
        ManaService.set(cow, 50.0d);
        helper.assertTrue(ManaService.tryConsume(cow, 30.0d), "consuming 30 of 50 should succeed");
        helper.assertTrue(!ManaService.tryConsume(cow, 30.0d), "consuming 30 of 20 should fail");
        // A remaining balance of exactly 20 shows that the failed consume deducted nothing.
        helper.assertTrue(Math.abs(ManaService.get(cow) - 20.0d) < 1.0e-6d, "should have 20 mana left");
        helper.succeed();
    }

    /**
     * +25% draw speed must convert a 16-elapsed-tick draw into a full effective 20-tick draw.
     */
    @GameTest(template = "empty")
    public static void bowDrawSpeedReachesFullPowerAtSixteenTicks(GameTestHelper helper) {
        // A mock player serves as the shooter, so the draw-speed grant is read from a player's
        // attributes.
        Player shooter = helper.makeMockPlayer(GameType.SURVIVAL);
        addRangedGrant(shooter, "draw", "draw_speed", 0.25);

        // The event reports 16 ticks of draw with ammo available. With +25% draw speed, 16 × 1.25
        // = 20, which is the full-power charge that the assertion expects.
        ArrowLooseEvent event = new ArrowLooseEvent(shooter, new ItemStack(Items.BOW), helper.getLevel(), 16, true);
        SARangedEvents.onArrowLoose(event);

        helper.assertTrue(event.getCharge() == 20,
                "+25% draw speed should turn 16 elapsed ticks into 20 effective ticks, got " + event.getCharge());
        helper.succeed();
    }

    /** Join callbacks can be observed more than once. The launch scale must be consumed so arrow velocity can never
     *  compound beyond the attribute result. */
    @GameTest(template = "empty")
    public static void arrowVelocityIsScaledExactlyOnce(GameTestHelper helper) {
        Player shooter = helper.makeMockPlayer(GameType.SURVIVAL);
        addRangedGrant(shooter, "velocity", "arrow_velocity", 0.10);

        Arrow arrow = testArrow(helper, shooter);
        // The speed along the z axis is 3.0, so +10% velocity should give a length of 3.0 × 1.10 =
        // 3.3.
        arrow.setDeltaMovement(new Vec3(0.0, 0.0, 3.0));
        // The same join event object is passed to the handler twice, to simulate a join callback
        // being observed more than once.
        EntityJoinLevelEvent join = new EntityJoinLevelEvent(arrow, helper.getLevel());

        SARangedEvents.onProjectileJoin(join);
        helper.assertTrue(Math.abs(arrow.getDeltaMovement().length() - 3.3) < 1.0e-6,
                "+10% velocity should turn 3.0 into 3.3, got " + arrow.getDeltaMovement().length());

        // A second call must leave the speed at 3.3; a compounded result would be 3.3 × 1.1 =
        // 3.63.
        SARangedEvents.onProjectileJoin(join);
        helper.assertTrue(Math.abs(arrow.getDeltaMovement().length() - 3.3) < 1.0e-6,
                "a repeated join callback compounded arrow velocity to " + arrow.getDeltaMovement().length());
        helper.succeed();
    }

    /** The source may be removed before the hit is resolved. Damage therefore reads the per-entity launch snapshot
     *  captured when this arrow entered the world, not the shooter's current attributes. */
    @GameTest(template = "empty")
    public static void arrowDamageUsesLaunchSnapshot(GameTestHelper helper) {
        Player shooter = helper.makeMockPlayer(GameType.SURVIVAL);
        ResourceLocation sourceId = addRangedGrant(shooter, "damage", "arrow_damage", 0.25);
        Arrow arrow = testArrow(helper, shooter);
        arrow.setDeltaMovement(new Vec3(0.0, 0.0, 3.0));
        // Firing the join event is what records the per-arrow damage multiplier, here 1 + 0.25 =
        // 1.25.
        SARangedEvents.onProjectileJoin(new EntityJoinLevelEvent(arrow, helper.getLevel()));
        helper.assertTrue(arrow.hasData(SAAttachments.ARROW_DAMAGE_MULTIPLIER.get()),
                "arrow launch did not record a damage snapshot");
        helper.assertTrue(Math.abs(arrow.getData(SAAttachments.ARROW_DAMAGE_MULTIPLIER.get()) - 1.25) < 1.0e-6,
                "expected a 1.25 launch multiplier, got " + arrow.getData(SAAttachments.ARROW_DAMAGE_MULTIPLIER.get()));
        // The grant is removed after the snapshot is taken, so the shooter's live attribute no
        // longer carries the bonus when the hit is resolved.
        DirectGrantService.removeGrant(shooter, sourceId);

        Cow target = helper.spawn(EntityType.COW, SPOT);
        // The damage source names the arrow as the direct entity and the shooter as the owner,
        // with a base amount of 8.
        DamageContainer container = new DamageContainer(helper.getLevel().damageSources().arrow(arrow, shooter), 8.0F);
        SACombatEvents.onIncomingDamage(new LivingIncomingDamageEvent(target, container));

        // 8 × 1.25 = 10 is expected even though the grant is gone, which proves that damage is
        // read from the arrow's snapshot.
        helper.assertTrue(Math.abs(container.getNewDamage() - 10.0F) < 1.0e-6F,
                "launch-snapshotted +25% arrow damage should turn 8 into 10 after grant removal, got "
                        + container.getNewDamage());
        helper.succeed();
    }

    /**
     * Adds a permanent ADD_VALUE grant under the id test/ranged/<sourcePath> and returns that
     * source id so a caller can remove the grant later.
     */
    private static ResourceLocation addRangedGrant(Player player, String sourcePath, String attributePath, double amount) {
        ResourceLocation source = SympatheticAttributes.id("test/ranged/" + sourcePath);
        boolean added = DirectGrantService.addGrant(player, DirectAttributeGrant.permanent(source,
                SympatheticAttributes.id(attributePath), amount, ModifierOpType.ADD_VALUE, player.level().getGameTime(),
                DeathBehavior.REMOVE_ON_DEATH));
        // A rejected grant throws here, so the test fails during setup instead of failing a later
        // assertion for an unrelated reason.
        if (!added) throw new IllegalStateException("could not add ranged test grant " + attributePath);
        return source;
    }

    /**
     * The arrow is only constructed here, with the shooter as owner plus an arrow stack and a bow
     * stack. It is not added to the level, and the tests fire the join event themselves.
     */
    private static Arrow testArrow(GameTestHelper helper, Player shooter) {
        return new Arrow(helper.getLevel(), shooter, new ItemStack(Items.ARROW), new ItemStack(Items.BOW));
    }
}
