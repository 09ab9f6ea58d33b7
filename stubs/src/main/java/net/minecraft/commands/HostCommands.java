// Stand-in for Minecraft 1.21.1, written for this project: the host's own commands: summon, kill, damage, give,
// experience add and attribute ... get.
package net.minecraft.commands;

import java.util.Collection;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

final class HostCommands {
    private static final DynamicCommandExceptionType ERROR_UNKNOWN =
            new DynamicCommandExceptionType(id -> Component.literal("Unknown id '" + id + "'"));
    private static final SimpleCommandExceptionType ERROR_SUMMON =
            new SimpleCommandExceptionType(Component.literal("Unable to summon entity"));
    private static final SimpleCommandExceptionType ERROR_NOT_LIVING =
            new SimpleCommandExceptionType(Component.literal("Target is not a living entity"));
    private static final SimpleCommandExceptionType ERROR_INVULNERABLE =
            new SimpleCommandExceptionType(Component.literal("Target either cannot take damage or is invulnerable"));
    private static final DynamicCommandExceptionType ERROR_NO_ATTRIBUTE =
            new DynamicCommandExceptionType(id -> Component.literal("Entity has no attribute " + id));

    private HostCommands() {
    }

    static void register(CommandDispatcher<CommandSourceStack> d, CommandBuildContext context) {
        d.register(Commands.literal("summon").requires(s -> s.hasPermission(2))
                .then(Commands.argument("entity", ResourceLocationArgument.id())
                        .suggests((c, b) -> SharedSuggestionProvider.suggestResource(BuiltInRegistries.ENTITY_TYPE.keySet(), b))
                        .executes(c -> summon(c.getSource(), ResourceLocationArgument.getId(c, "entity")))));
        d.register(Commands.literal("kill").requires(s -> s.hasPermission(2))
                .then(Commands.argument("targets", EntityArgument.entities())
                        .executes(c -> kill(c.getSource(), EntityArgument.getEntities(c, "targets")))));
        d.register(Commands.literal("damage").requires(s -> s.hasPermission(2))
                .then(Commands.argument("target", EntityArgument.entity())
                        .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0))
                                .executes(c -> damage(c, ResourceLocation.withDefaultNamespace("generic"), null))
                                .then(Commands.argument("damage_type", ResourceLocationArgument.id())
                                        .suggests((c, b) -> SharedSuggestionProvider.suggestResource(c.getSource()
                                                .getServer().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).keySet(), b))
                                        .executes(c -> damage(c, ResourceLocationArgument.getId(c, "damage_type"), null))
                                        .then(Commands.literal("by")
                                                .then(Commands.argument("entity", EntityArgument.entity())
                                                        .executes(c -> damage(c, ResourceLocationArgument.getId(c, "damage_type"),
                                                                EntityArgument.getEntity(c, "entity")))))))));
        d.register(Commands.literal("give").requires(s -> s.hasPermission(2))
                .then(Commands.argument("targets", EntityArgument.players())
                        .then(Commands.argument("item", ItemArgument.item(context)).executes(c -> give(c, 1))
                                .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                        .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        // Only "add <targets> <amount>" in points exists here, while the game's experience command
        // also has levels, set and query.
        d.register(Commands.literal("experience").requires(s -> s.hasPermission(2))
                .then(Commands.literal("add")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("amount", IntegerArgumentType.integer())
                                        .executes(HostCommands::experience)))));
        // Only "get" exists, with no scale, while the game also has base get and set and modifier
        // subcommands, and its get multiplies by a scale before casting to int.
        d.register(Commands.literal("attribute").requires(s -> s.hasPermission(2))
                .then(Commands.argument("target", EntityArgument.entity())
                        .then(Commands.argument("attribute", ResourceLocationArgument.id())
                                .suggests((c, b) -> SharedSuggestionProvider.suggestResource(BuiltInRegistries.ATTRIBUTE.keySet(), b))
                                .then(Commands.literal("get").executes(HostCommands::attributeGet)))));
    }

    private static int summon(CommandSourceStack source, ResourceLocation id) throws CommandSyntaxException {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
        if (type == null) {
            throw ERROR_UNKNOWN.create(id);
        }
        // Unlike the game's summon, this takes no position or NBT arguments and never calls
        // Mob.finalizeSpawn; unknown or unspawnable ids fail with these local messages, and the
        // entity is placed at the source's position.
        Entity entity = type.create(source.getLevel());
        if (entity == null) {
            throw ERROR_SUMMON.create();
        }
        Vec3 at = source.getPosition();
        entity.setPos(at.x, at.y, at.z);
        source.getLevel().addFreshEntity(entity);
        source.sendSuccess(() -> Component.literal("Summoned new " + id + " (entity " + entity.getId() + ")"), true);
        return 1;
    }

    private static int kill(CommandSourceStack source, Collection<? extends Entity> targets) {
        for (Entity e : targets) {
            if (e instanceof LivingEntity living) {
                // This uses the generic damage source, which, unlike the game's kill (genericKill
                // through Entity.kill), does not bypass invulnerability. A target that resists the
                // hit survives, but it is still counted in the message and the result.
                living.hurt(source.getLevel().damageSources().generic(), Float.MAX_VALUE);
            } else {
                e.discard();
            }
        }
        source.sendSuccess(() -> Component.literal(targets.size() == 1
                ? "Killed " + targets.iterator().next().getScoreboardName() : "Killed " + targets.size() + " entities"), true);
        return targets.size();
    }

    private static int damage(CommandContext<CommandSourceStack> c, ResourceLocation typeId, Entity by) throws CommandSyntaxException {
        CommandSourceStack source = c.getSource();
        Entity target = EntityArgument.getEntity(c, "target");
        float amount = (float) DoubleArgumentType.getDouble(c, "amount");
        ResourceKey<net.minecraft.world.damagesource.DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, typeId);
        if (source.getServer().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).get(typeId) == null) {
            throw ERROR_UNKNOWN.create(typeId);
        }
        if (!(target instanceof LivingEntity living)) {
            throw ERROR_NOT_LIVING.create();
        }
        DamageSource damageSource = source.getLevel().damageSources().source(key, by, by);
        if (!living.hurt(damageSource, amount)) {
            throw ERROR_INVULNERABLE.create();
        }
        // The game's message stops after the target's name; the health and burning details are
        // added only here.
        source.sendSuccess(() -> Component.literal("Applied " + amount + " damage to " + health(living)
                + (by instanceof LivingEntity attacker ? "; attacker " + health(attacker) : "")), true);
        return 1;
    }

    /** e.g. "minecraft:cow (health 4.0, burning)", or the player's name. */
    private static String health(LivingEntity e) {
        String name = e instanceof ServerPlayer ? e.getScoreboardName() : BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString();
        return name + " (health " + e.getHealth() + (e.isOnFire() ? ", burning)" : ")");
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ItemInput input = ItemArgument.getItem(c, "item");
        Collection<ServerPlayer> players = EntityArgument.getPlayers(c, "targets");
        // No upper bound is put on count, while the game refuses more than 100 stacks' worth; here
        // any count is split into stacks of max.
        int max = new ItemStack(input.getItem(), 1).getMaxStackSize();
        for (ServerPlayer player : players) {
            int left = count;
            while (left > 0) {
                int n = Math.min(max, left);
                left -= n;
                ItemStack stack = input.createItemStack(n, false);
                boolean added = player.getInventory().add(stack);
                if (!added || !stack.isEmpty()) {
                    ItemEntity drop = player.drop(stack, false);
                    if (drop != null) {
                        drop.setNoPickUpDelay();
                        drop.setTarget(player.getUUID());
                    }
                }
            }
        }
        String item = BuiltInRegistries.ITEM.getKey(input.getItem()).toString();
        c.getSource().sendSuccess(() -> Component.literal("Gave " + count + " [" + item + "] to "
                + (players.size() == 1 ? players.iterator().next().getScoreboardName() : players.size() + " players")), true);
        return players.size();
    }

    private static int experience(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        int amount = IntegerArgumentType.getInteger(c, "amount");
        Collection<ServerPlayer> players = EntityArgument.getPlayers(c, "targets");
        for (ServerPlayer player : players) {
            player.giveExperiencePoints(amount);
        }
        c.getSource().sendSuccess(() -> Component.literal("Gave " + amount + " experience points to "
                + (players.size() == 1 ? players.iterator().next().getScoreboardName() : players.size() + " players")), true);
        return players.size();
    }

    private static int attributeGet(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Entity target = EntityArgument.getEntity(c, "target");
        ResourceLocation id = ResourceLocationArgument.getId(c, "attribute");
        Holder<Attribute> attribute = BuiltInRegistries.ATTRIBUTE.getHolder(id).map(h -> (Holder<Attribute>) h)
                .orElseThrow(() -> ERROR_UNKNOWN.create(id));
        if (!(target instanceof LivingEntity living)) {
            throw ERROR_NOT_LIVING.create();
        }
        AttributeInstance instance = living.getAttribute(attribute);
        if (instance == null) {
            throw ERROR_NO_ATTRIBUTE.create(id);
        }
        double value = instance.getValue();
        c.getSource().sendSuccess(() -> Component.literal("Value of attribute " + id + " for entity "
                + target.getScoreboardName() + " is " + value), false);
        return (int) value;
    }
}
