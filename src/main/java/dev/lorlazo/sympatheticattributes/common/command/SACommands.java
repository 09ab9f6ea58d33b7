/*
 * Builds two Brigadier command trees and turns each parsed invocation into calls on the grant,
 * mana and item-grant services. The main command edits direct attribute grants on living entities,
 * reads attribute values, and manages mana. It also edits grants stored on the executing player's
 * main-hand stack. The second command creates a fresh item stack with grants and gives it to the
 * executing player. Optional trailing arguments are read by helpers that catch the
 * IllegalArgumentException Brigadier throws for an absent argument and substitute a default. That
 * lets one handler serve every argument-length variant.
 */
package dev.lorlazo.sympatheticattributes.common.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.api.attribute.LogicalAttributeDefinition;
import dev.lorlazo.sympatheticattributes.api.attribute.ModifierOpType;
import dev.lorlazo.sympatheticattributes.api.item.ItemAttributeGrant;
import dev.lorlazo.sympatheticattributes.api.source.DeathBehavior;
import dev.lorlazo.sympatheticattributes.api.source.DirectAttributeGrant;
import dev.lorlazo.sympatheticattributes.common.item.ItemGrantEditor;
import dev.lorlazo.sympatheticattributes.common.mana.ManaService;
import dev.lorlazo.sympatheticattributes.common.source.DirectGrantService;
import dev.lorlazo.sympatheticattributes.common.text.DurationParser;
import dev.lorlazo.sympatheticattributes.common.text.ValueFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Registers {@code /sympatheticattribute ...} and {@code /sympatheticattributeitemgive ...}, both gated to permission level 2. */
public final class SACommands {
    /**
     * Literal names of the two root commands; the tab-completion and chat syntax depend on these
     * exact strings.
     */
    private static final String CMD = "sympatheticattribute";
    private static final String ITEM_CMD = "sympatheticattributeitemgive";
    /**
     * Raised by the single-target subcommands (get, list, mana get) when the selected entity is
     * not a LivingEntity, because only living entities carry attributes and mana here.
     */
    private static final SimpleCommandExceptionType ERR_NOT_LIVING =
            new SimpleCommandExceptionType(Component.translatable("commands.sympathetic_attributes.error.not_living"));
    private static final SimpleCommandExceptionType ERR_NO_HELD_ITEM =
            new SimpleCommandExceptionType(Component.translatable("commands.sympathetic_attributes.error.no_held_item"));
    /**
     * Raised by parseAmount when the amount string cannot be parsed, turning a parser exception
     * into a normal command error shown to the sender.
     */
    private static final SimpleCommandExceptionType ERR_BAD_AMOUNT =
            new SimpleCommandExceptionType(Component.translatable("commands.sympathetic_attributes.error.bad_amount"));

    private SACommands() {}

    /**
     * Both command trees are registered on the same dispatcher, and each root carries its own
     * permission-level-2 requirement. Every subcommand inherits the check from its root rather
     * than declaring it again.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal(CMD)
                .requires(src -> src.hasPermission(2));

        // --- /sympatheticattribute add <targets> <attribute> <amount> [...] ---
        root.then(Commands.literal("add")
                .then(Commands.argument("targets", EntityArgument.entities())
                .then(Commands.argument("attribute", StringArgumentType.word()).suggests(SACommandSupport.ATTRIBUTES)
                .then(Commands.argument("amount", StringArgumentType.word())
                        .executes(SACommands::executeAdd)
                        .then(Commands.argument("operation", StringArgumentType.word()).suggests(SACommandSupport.OPERATIONS)
                                .executes(SACommands::executeAdd)
                                .then(Commands.argument("duration", StringArgumentType.word()).suggests(SACommandSupport.DURATIONS)
                                        .executes(SACommands::executeAdd)
                                        .then(Commands.argument("death_behavior", StringArgumentType.word()).suggests(SACommandSupport.DEATH_BEHAVIORS)
                                                .executes(SACommands::executeAdd)
                                                .then(Commands.argument("source_id", StringArgumentType.word())
                                                        .executes(SACommands::executeAdd)))))))));

        // --- /sympatheticattribute remove entity <targets> <attribute|all> [source_id] ---
        root.then(Commands.literal("remove")
                .then(Commands.literal("entity")
                .then(Commands.argument("targets", EntityArgument.entities())
                .then(Commands.argument("attribute", StringArgumentType.word()).suggests(SACommands::suggestAttributesOrAll)
                        .executes(ctx -> executeRemove(ctx, null))
                        .then(Commands.argument("source_id", StringArgumentType.word())
                                .executes(ctx -> executeRemove(ctx, StringArgumentType.getString(ctx, "source_id"))))))));

        // --- get / list ---
        root.then(Commands.literal("get")
                .then(Commands.argument("target", EntityArgument.entity())
                .then(Commands.argument("attribute", StringArgumentType.word()).suggests(SACommandSupport.ATTRIBUTES)
                        .executes(SACommands::executeGet))));
        // Lists only the direct grants recorded by DirectGrantService, not the entity's full
        // attribute modifiers.
        root.then(Commands.literal("list")
                .then(Commands.argument("target", EntityArgument.entity())
                        .executes(SACommands::executeList)));

        // --- mana ---
        root.then(Commands.literal("mana")
                .then(Commands.literal("get").then(Commands.argument("target", EntityArgument.entity()).executes(SACommands::executeManaGet)))
                .then(Commands.literal("set").then(Commands.argument("targets", EntityArgument.entities()).then(Commands.argument("amount", DoubleArgumentType.doubleArg(0))
                        .executes(ctx -> executeManaOp(ctx, "set")))))
                .then(Commands.literal("add").then(Commands.argument("targets", EntityArgument.entities()).then(Commands.argument("amount", DoubleArgumentType.doubleArg())
                        .executes(ctx -> executeManaOp(ctx, "add")))))
                .then(Commands.literal("consume").then(Commands.argument("targets", EntityArgument.entities()).then(Commands.argument("amount", DoubleArgumentType.doubleArg(0))
                        .executes(ctx -> executeManaOp(ctx, "consume")))))
                .then(Commands.literal("fill").then(Commands.argument("targets", EntityArgument.entities())
                        .executes(ctx -> executeManaOp(ctx, "fill")))));

        // --- helditem ---
        root.then(Commands.literal("helditem")
                .then(Commands.literal("add")
                .then(Commands.argument("attribute", StringArgumentType.word()).suggests(SACommandSupport.ATTRIBUTES)
                .then(Commands.argument("amount", StringArgumentType.word())
                .then(Commands.argument("activation", StringArgumentType.word()).suggests(SACommandSupport.ACTIVATIONS)
                        .executes(SACommands::executeHeldAdd)))))
                .then(Commands.literal("remove")
                .then(Commands.argument("attribute", StringArgumentType.word()).suggests(SACommands::suggestAttributesOrAll)
                        .executes(SACommands::executeHeldRemove)))
                .then(Commands.literal("list").executes(SACommands::executeHeldList)));

        // The main tree must be fully built before this call; the item-give command is a separate
        // root registered afterwards and shares nothing with it.
        dispatcher.register(root);

        // --- /sympatheticattributeitemgive <item> <activation> <grant_list> [count] ---
        dispatcher.register(Commands.literal(ITEM_CMD)
                .requires(src -> src.hasPermission(2))
                .then(Commands.argument("item", ItemArgument.item(buildContext))
                .then(Commands.argument("activation", StringArgumentType.word()).suggests(SACommandSupport.ACTIVATIONS)
                .then(Commands.argument("grant_list", StringArgumentType.word()).suggests(SACommandSupport.GRANT_LIST)
                        .executes(ctx -> executeItemGive(ctx, 1))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1, 64))
                                .executes(ctx -> executeItemGive(ctx, IntegerArgumentType.getInteger(ctx, "count"))))))));
    }

    // --- execute handlers ------------------------------------------------

    private static int executeAdd(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Non-living entities in the selection are skipped silently below, so the returned count
        // can be smaller than the selection size.
        Collection<? extends Entity> targets = EntityArgument.getEntities(ctx, "targets");
        LogicalAttributeDefinition def = SACommandSupport.resolveAttribute(StringArgumentType.getString(ctx, "attribute"));
        double amount = parseAmount(StringArgumentType.getString(ctx, "amount"));
        // When the operation is omitted or not recognised, the attribute's recommended operation
        // is used.
        ModifierOpType op = optionalOperation(ctx, def.recommendedOp());
        long duration = optionalDuration(ctx);
        DeathBehavior death = optionalDeath(ctx);
        ResourceLocation sourceId = optionalSource(ctx);

        // Every grant in one invocation is stamped with the same start time, taken from the first
        // target's level. An empty selection gives 0.
        long now = firstLevelTime(targets);
        int applied = 0;
        for (Entity e : targets) {
            if (e instanceof LivingEntity living) {
                // The PERMANENT sentinel from optionalDuration selects a permanent grant; any
                // other tick count produces a timed grant starting at now.
                DirectAttributeGrant grant = duration == DurationParser.PERMANENT
                        ? DirectAttributeGrant.permanent(sourceId, def.id(), amount, op, now, death)
                        : DirectAttributeGrant.timed(sourceId, def.id(), amount, op, now, duration, death);
                // Only grants the service reports as added are counted, so a target where addGrant
                // returns false does not raise the total.
                if (DirectGrantService.addGrant(living, grant)) applied++;
            }
        }
        final int count = applied;
        // The success message is sent even when count is 0. The source id shown is the resolved
        // one, so a generated id such as command/1a2b becomes visible to the sender.
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.sympathetic_attributes.add.success", count, def.id().getPath(), sourceId.toString()), true);
        // Brigadier reports this return value as the command result, so it equals the number of
        // grants actually added.
        return count;
    }

    private static int executeRemove(CommandContext<CommandSourceStack> ctx, String sourceId) throws CommandSyntaxException {
        Collection<? extends Entity> targets = EntityArgument.getEntities(ctx, "targets");
        String attr = StringArgumentType.getString(ctx, "attribute");
        // The keyword all is matched case-insensitively; with it, no attribute lookup is done and
        // attrId stays null.
        boolean all = attr.equalsIgnoreCase("all");
        ResourceLocation attrId = all ? null : SACommandSupport.resolveAttribute(attr).id();

        int removed = 0;
        for (Entity e : targets) {
            if (!(e instanceof LivingEntity living)) continue;
            // The fast path drops every direct grant at once, but only when no source filter was
            // given.
            if (all && sourceId == null) {
                removed += DirectGrantService.removeAll(living);
                continue;
            }
            // Selective removal: iterate a snapshot and remove matching source ids.
            for (DirectAttributeGrant g : new ArrayList<>(DirectGrantService.getGrants(living))) {
                // Both sides are canonicalised, so a grant stored under an alias id still matches
                // the resolved definition id. canonicalId leaves unknown ids unchanged.
                boolean matchAttr = all || canonicalId(g.attributeId()).equals(attrId);
                // A source matches by its full id, by its path alone, or by the source_id it was
                // added with: a grant added with source_id "foo" is stored as "command/foo" in this
                // mod's namespace.
                boolean matchSource = sourceId == null || g.sourceId().toString().equals(sourceId) || g.sourceId().getPath().equals(sourceId)
                        || g.sourceId().getPath().equals("command/" + sourceId);
                // Removal is requested by source id alone, so removed counts calls that the
                // service reports as successful, not grant records inspected.
                if (matchAttr && matchSource && DirectGrantService.removeGrant(living, g.sourceId())) removed++;
            }
        }
        final int count = removed;
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.sympathetic_attributes.remove.success", count), true);
        return count;
    }

    private static int executeGet(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // A single entity is required here, and a non-living one aborts with ERR_NOT_LIVING before
        // any attribute lookup.
        LivingEntity living = living(EntityArgument.getEntity(ctx, "target"), ctx);
        LogicalAttributeDefinition def = SACommandSupport.resolveAttribute(StringArgumentType.getString(ctx, "attribute"));
        AttributeInstance inst = living.getAttribute(def.backing());
        // If the entity has no instance of the backing attribute, the definition's default is
        // reported instead of failing.
        double raw = inst == null ? def.defaultValue() : inst.getValue();
        // Percent-unit attributes are formatted as percentages; every other unit is shown as a
        // signed number.
        String shown = def.unit().isPercent() ? ValueFormat.formatPercent(raw) : ValueFormat.formatSigned(raw);
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.sympathetic_attributes.get.value", def.id().getPath(), shown), false);
        return 1;
    }

    private static int executeList(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        LivingEntity living = living(EntityArgument.getEntity(ctx, "target"), ctx);
        List<DirectAttributeGrant> grants = DirectGrantService.getGrants(living);
        if (grants.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.translatable("commands.sympathetic_attributes.list.empty"), false);
            // Returning 0 on an empty list makes the command result distinguish no grants from
            // some grants.
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.sympathetic_attributes.list.header", grants.size()), false);
        long now = living.level().getGameTime();
        for (DirectAttributeGrant g : grants) {
            // Remaining time is clamped at zero, so a grant that has expired but is still stored
            // shows 0 rather than a negative. For example, expiry 1200 at game time 1500 displays
            // as the formatted value of 0 ticks.
            String dur = g.isTimed() ? DurationParser.format(Math.max(0, g.expireGameTime() - now)) : "permanent";
            ctx.getSource().sendSuccess(() -> Component.translatable("commands.sympathetic_attributes.list.entry",
                    g.attributeId().getPath(), g.amount(), g.sourceId().toString(), dur), false);
        }
        return grants.size();
    }

    private static int executeManaGet(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        LivingEntity living = living(EntityArgument.getEntity(ctx, "target"), ctx);
        double current = ManaService.get(living);
        double max = ManaService.maxMana(living);
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.sympathetic_attributes.mana.value",
                ValueFormat.formatPlain(current), ValueFormat.formatPlain(max)), false);
        // The cast truncates toward zero, so 37.9 mana returns 37 as the command result while the
        // message shows the exact value.
        return (int) current;
    }

    private static int executeManaOp(CommandContext<CommandSourceStack> ctx, String op) throws CommandSyntaxException {
        Collection<? extends Entity> targets = EntityArgument.getEntities(ctx, "targets");
        // The fill branch has no amount argument, and reading it would throw, so a placeholder of
        // 0.0 is used.
        double amount = op.equals("fill") ? 0.0 : DoubleArgumentType.getDouble(ctx, "amount");
        int affected = 0;
        boolean insufficient = false;
        for (Entity e : targets) {
            if (!(e instanceof LivingEntity living)) continue;
            switch (op) {
                case "set" -> ManaService.set(living, amount);
                case "add" -> ManaService.add(living, amount);
                case "fill" -> ManaService.fill(living);
                case "consume" -> {
                    // A failed consume skips the affected++ below via continue and flags the
                    // batch. Targets with enough mana are still drained and counted.
                    if (!ManaService.tryConsume(living, amount)) { insufficient = true; continue; }
                }
            }
            affected++;
        }
        final int count = affected;
        // If any target lacked mana, the whole message switches to the insufficient key, though
        // count still reports the successful targets. Otherwise the key is built from op, e.g.
        // commands.sympathetic_attributes.mana.consume.
        final String key = insufficient
                ? "commands.sympathetic_attributes.mana.insufficient"
                : "commands.sympathetic_attributes.mana." + op;
        ctx.getSource().sendSuccess(() -> Component.translatable(key, count), true);
        return count;
    }

    // --- item execute handlers -------------------------------------------

    private static int executeItemGive(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
        // Resolving the player first makes the command fail for non-player sources before any
        // parsing or item creation.
        ServerPlayerOrThrow sp = new ServerPlayerOrThrow(ctx);
        SACommandSupport.ActivationSpec activation = SACommandSupport.parseActivation(StringArgumentType.getString(ctx, "activation"));
        // Activation and grant list are parsed before the stack exists, so a malformed argument
        // aborts the command without creating or giving anything.
        List<ItemAttributeGrant> grants =
                SACommandSupport.parseGrantList(StringArgumentType.getString(ctx, "grant_list"), activation.location(), activation.curiosSlot());

        // count is limited to 1..64 by the argument type, or 1 when omitted.
        ItemStack stack = ItemArgument.getItem(ctx, "item").createItemStack(count, false);
        for (ItemAttributeGrant g : grants) {
            ItemGrantEditor.add(stack, g);
        }

        // Inventory.add shrinks the stack by what it stores and may store only part of it.
        // Checking isEmpty afterwards tells a full insert apart from a partial one.
        boolean added = sp.player.getInventory().add(stack);
        if (added && stack.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.translatable("commands.sympathetic_attributes.itemgive.success", grants.size()), true);
        } else {
            // Whatever did not fit is dropped at the player; drop can return null, hence the
            // check.
            ItemEntity drop = sp.player.drop(stack, false);
            if (drop != null) {
                // The drop has no pickup delay and is targeted at this player's UUID.
                drop.setNoPickUpDelay();
                drop.setTarget(sp.player.getUUID());
            }
            ctx.getSource().sendSuccess(() -> Component.translatable("commands.sympathetic_attributes.itemgive.dropped", grants.size()), true);
        }
        // The result is the number of grants written onto each item, not the number of items
        // given.
        return grants.size();
    }

    private static int executeHeldAdd(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayerOrThrow sp = new ServerPlayerOrThrow(ctx);
        // Fails with ERR_NO_HELD_ITEM before parsing the rest when the main hand is empty, so
        // nothing is written.
        ItemStack held = requireHeld(sp, ctx);
        LogicalAttributeDefinition def = SACommandSupport.resolveAttribute(StringArgumentType.getString(ctx, "attribute"));
        double amount = parseAmount(StringArgumentType.getString(ctx, "amount"));
        SACommandSupport.ActivationSpec activation = SACommandSupport.parseActivation(StringArgumentType.getString(ctx, "activation"));
        // The grant is written straight onto the held stack in place, and the attribute's
        // recommended operation is used because this subcommand has no operation argument.
        ItemGrantEditor.add(held, new ItemAttributeGrant(
                def.id(), amount, def.recommendedOp(), activation.location(), activation.curiosSlot(), false, true,
                Optional.empty(), ItemAttributeGrant.SCHEMA_VERSION));
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.sympathetic_attributes.helditem.added", def.id().getPath()), true);
        return 1;
    }

    private static int executeHeldRemove(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayerOrThrow sp = new ServerPlayerOrThrow(ctx);
        ItemStack held = requireHeld(sp, ctx);
        String attr = StringArgumentType.getString(ctx, "attribute");
        // all, in any letter case, clears every grant on the stack; any other word is resolved as
        // an attribute, and an unknown name fails during resolution.
        int removed = attr.equalsIgnoreCase("all")
                ? ItemGrantEditor.clear(held)
                : ItemGrantEditor.removeByAttribute(held, SACommandSupport.resolveAttribute(attr).id());
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.sympathetic_attributes.helditem.removed", removed), true);
        return removed;
    }

    private static int executeHeldList(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayerOrThrow sp = new ServerPlayerOrThrow(ctx);
        ItemStack held = requireHeld(sp, ctx);
        // The grants are read from the editor's view of the held stack; an empty list returns 0
        // after the empty message.
        List<ItemAttributeGrant> grants = ItemGrantEditor.get(held).grants();
        if (grants.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.translatable("commands.sympathetic_attributes.helditem.empty"), false);
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.sympathetic_attributes.helditem.list.header", grants.size()), false);
        for (ItemAttributeGrant g : grants) {
            // Each grant is sent as its own literal chat line, combining the support class's
            // description with the activation's serialized name.
            ctx.getSource().sendSuccess(() -> Component.literal(" - " + SACommandSupport.describeGrant(g)
                    + " @ " + g.activation().getSerializedName()), false);
        }
        return grants.size();
    }

    // --- Shared parsing --------------------------------------------------------

    private static double parseAmount(String raw) throws CommandSyntaxException {
        try {
            // Accepts whatever forms parsePercentOrRatio understands; its IllegalArgumentException
            // is the only failure translated here.
            return ValueFormat.parsePercentOrRatio(raw);
        } catch (IllegalArgumentException e) {
            throw ERR_BAD_AMOUNT.create();
        }
    }

    private static ModifierOpType optionalOperation(CommandContext<CommandSourceStack> ctx, ModifierOpType def) {
        try {
            // An absent argument throws IllegalArgumentException from getString, and an
            // unrecognised id yields null from byId. Either path falls back to def.
            ModifierOpType op = ModifierOpType.byId(StringArgumentType.getString(ctx, "operation"));
            return op != null ? op : def;
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    private static long optionalDuration(CommandContext<CommandSourceStack> ctx) {
        try {
            // An absent duration and one that parseTicks rejects both yield PERMANENT, so a
            // mistyped duration silently produces a permanent grant.
            return DurationParser.parseTicks(StringArgumentType.getString(ctx, "duration"));
        } catch (IllegalArgumentException e) {
            return DurationParser.PERMANENT;
        }
    }

    private static DeathBehavior optionalDeath(CommandContext<CommandSourceStack> ctx) {
        try {
            // An absent death_behavior, or an IllegalArgumentException from byName, yields
            // REMOVE_ON_DEATH.
            return DeathBehavior.byName(StringArgumentType.getString(ctx, "death_behavior"));
        } catch (IllegalArgumentException e) {
            return DeathBehavior.REMOVE_ON_DEATH;
        }
    }

    private static ResourceLocation optionalSource(CommandContext<CommandSourceStack> ctx) {
        try {
            String s = StringArgumentType.getString(ctx, "source_id");
            // A string containing a colon is parsed as a full id, and tryParse returns null if it
            // is invalid. Without a colon, the name is placed under command/, so foo becomes
            // SympatheticAttributes.id("command/foo").
            ResourceLocation rl = s.indexOf(':') >= 0 ? ResourceLocation.tryParse(s) : SympatheticAttributes.id("command/" + s);
            if (rl != null) return rl;
        } catch (IllegalArgumentException ignored) {
            // argument absent
        }
        // Reached when source_id is absent or a colon-form id failed to parse. The generated path
        // uses hex nano time, e.g. 255 gives command/ff, so repeated adds without a source id
        // normally get distinct ids.
        return SympatheticAttributes.id("command/" + Long.toHexString(System.nanoTime()));
    }

    private static ResourceLocation canonicalId(ResourceLocation id) {
        // Looks the id up in the attribute registry and returns the definition's own id, so
        // alternate ids map to one canonical form. Ids the registry does not know are returned
        // unchanged.
        return SympatheticAttributesApi.attributes().resolve(id)
                .map(LogicalAttributeDefinition::id)
                .orElse(id);
    }

    private static long firstLevelTime(Collection<? extends Entity> targets) {
        // Returns after the first element, so only that target's level is consulted.
        for (Entity e : targets) return e.level().getGameTime();
        return 0L;
    }

    // --- Typed helpers & suggestions ------------------------------------------

    private static LivingEntity living(Entity entity, CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Shared by get, list and mana get, which each take exactly one target.
        if (entity instanceof LivingEntity living) return living;
        throw ERR_NOT_LIVING.create();
    }

    private static CompletableFuture<Suggestions> suggestAttributesOrAll(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        // The attribute names are copied into a new list before all is appended, so the collection
        // from SACommandSupport is not modified.
        List<String> options = new ArrayList<>(SACommandSupport.allAttributeStrings());
        options.add("all");
        return SharedSuggestionProvider.suggest(options, builder);
    }

    /** Returns the player's main-hand stack, or throws if it is empty. */
    private static ItemStack requireHeld(ServerPlayerOrThrow sp,
            CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ItemStack held = sp.player.getMainHandItem();
        if (held.isEmpty()) throw ERR_NO_HELD_ITEM.create();
        return held;
    }

    /** Resolves the command source's player, throwing if the source is not a player. */
    private static final class ServerPlayerOrThrow {
        /**
         * Set once in the constructor from getPlayerOrException, so a constructed instance always
         * holds a player.
         */
        final Player player;
        ServerPlayerOrThrow(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
            this.player = ctx.getSource().getPlayerOrException();
        }
    }
}
