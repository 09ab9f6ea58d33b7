/*
 * Supplies the shared tab-completion providers and argument parsers for the mod's commands.
 * Attribute suggestions are drawn from the API attribute registry. Grant lists follow a
 * comma-separated "attribute=amount[:op]" shape, and both the completer and the parser split on
 * commas and '='. Parsing turns command strings into attribute definitions, activation specs and
 * item attribute grants, and bad input is reported as a CommandSyntaxException with a translatable
 * message.
 */
package dev.lorlazo.sympatheticattributes.common.command;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.api.attribute.LogicalAttributeDefinition;
import dev.lorlazo.sympatheticattributes.api.attribute.ModifierOpType;
import dev.lorlazo.sympatheticattributes.api.item.ActivationLocation;
import dev.lorlazo.sympatheticattributes.api.item.ItemAttributeGrant;
import dev.lorlazo.sympatheticattributes.api.source.DeathBehavior;
import dev.lorlazo.sympatheticattributes.common.compat.SACompat;
import dev.lorlazo.sympatheticattributes.common.text.ValueFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

public final class SACommandSupport {
    public static final SuggestionProvider<CommandSourceStack> ATTRIBUTES = (ctx, builder) ->
            SharedSuggestionProvider.suggest(attributeSuggestions(), builder);
    /**
     * CURIOS_SLOT is left out because each concrete slot is offered as its own "curios:<slot>"
     * entry, built from the slot ids reported by the Curios compat layer.
     */
    public static final SuggestionProvider<CommandSourceStack> ACTIVATIONS = (ctx, builder) -> {
        List<String> options = new ArrayList<>();
        for (ActivationLocation location : ActivationLocation.values()) {
            if (location != ActivationLocation.CURIOS_SLOT) options.add(location.getSerializedName());
        }
        for (String slot : SACompat.curios().slotIds()) options.add("curios:" + slot);
        return SharedSuggestionProvider.suggest(options, builder);
    };
    public static final SuggestionProvider<CommandSourceStack> OPERATIONS = (ctx, builder) ->
            SharedSuggestionProvider.suggest(Arrays.stream(ModifierOpType.values()).map(ModifierOpType::id), builder);
    public static final SuggestionProvider<CommandSourceStack> DEATH_BEHAVIORS = (ctx, builder) ->
            SharedSuggestionProvider.suggest(List.of("remove_on_death", "persist_on_death"), builder);
    public static final SuggestionProvider<CommandSourceStack> DURATIONS = (ctx, builder) ->
            SharedSuggestionProvider.suggest(List.of("permanent", "10s", "30s", "5m", "1h"), builder);
    public static final SuggestionProvider<CommandSourceStack> GRANT_LIST = SACommandSupport::suggestGrantList;
    private static final SimpleCommandExceptionType BAD_GRANT = new SimpleCommandExceptionType(
            Component.translatable("commands.sympathetic_attributes.error.bad_grant"));
    private static final SimpleCommandExceptionType UNKNOWN_ATTRIBUTE = new SimpleCommandExceptionType(
            Component.translatable("commands.sympathetic_attributes.error.unknown_attribute"));

    private SACommandSupport() {
    }

    /**
     * Each attribute is offered twice, as its full namespaced id and as its bare path, so a user
     * can type either form. The returned list can therefore hold repeats.
     */
    private static List<String> attributeSuggestions() {
        List<String> out = new ArrayList<>();
        for (LogicalAttributeDefinition def : SympatheticAttributesApi.attributes().all()) {
            out.add(def.id().toString());
            out.add(def.id().getPath());
        }
        return out;
    }

    /**
     * Completes only the token after the last comma. For a remaining text of "speed=10%,arm",
     * lastComma is 9 and currentToken is "arm", so suggestions are attributes starting with "arm".
     * A lastComma of -1 makes the whole remaining text the token.
     */
    private static CompletableFuture<Suggestions> suggestGrantList(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining();
        int lastComma = remaining.lastIndexOf(',');
        String currentToken = remaining.substring(lastComma + 1);
        // Once the token contains '=', the user is typing an amount, so no attribute names are
        // offered.
        if (currentToken.indexOf('=') >= 0) return builder.buildFuture();
        // Shifting the builder start past the comma makes an accepted suggestion replace only the
        // current token, not the earlier grants.
        SuggestionsBuilder offset = builder.createOffset(builder.getStart() + lastComma + 1);
        String prefix = currentToken.toLowerCase(Locale.ROOT).trim();
        attributeSuggestions().stream().filter(s -> s.toLowerCase(Locale.ROOT).startsWith(prefix)).forEach(offset::suggest);
        return offset.buildFuture();
    }

    public static LogicalAttributeDefinition resolveAttribute(String idOrAlias) throws CommandSyntaxException {
        return SympatheticAttributesApi.attributes().resolve(idOrAlias).orElseThrow(UNKNOWN_ATTRIBUTE::create);
    }

    public record ActivationSpec(ActivationLocation location, Optional<String> curiosSlot) {
    }

    /**
     * The "curios:" prefix is matched case-insensitively, but the slot name keeps its original
     * case. Any other token is passed unchanged to ActivationLocation.byName.
     */
    public static ActivationSpec parseActivation(String token) {
        String lower = token.toLowerCase(Locale.ROOT);
        if (lower.equals("curios:any")) return new ActivationSpec(ActivationLocation.CURIOS_ANY, Optional.empty());
        if (lower.startsWith("curios:")) return new ActivationSpec(ActivationLocation.CURIOS_SLOT, Optional.of(token.substring("curios:".length())));
        return new ActivationSpec(ActivationLocation.byName(token), Optional.empty());
    }

    /**
     * Every grant in the list shares the given activation and Curios slot. Empty tokens are
     * skipped, so "a=1,,b=2," is accepted, but a list with no grants at all fails with BAD_GRANT.
     */
    public static List<ItemAttributeGrant> parseGrantList(String input, ActivationLocation activation, Optional<String> curiosSlot) throws CommandSyntaxException {
        List<ItemAttributeGrant> grants = new ArrayList<>();
        for (String rawToken : input.split(",")) {
            String token = rawToken.trim();
            if (token.isEmpty()) continue;
            int eq = token.indexOf('=');
            if (eq < 0) throw BAD_GRANT.create();
            String attrStr = token.substring(0, eq).trim();
            String rest = token.substring(eq + 1).trim();
            String amountStr = rest; ModifierOpType op = null;
            // The text after the first ':' names the operation. Without a colon, op stays null and
            // the attribute's recommended operation is used later.
            int colon = rest.indexOf(':');
            if (colon >= 0) { amountStr = rest.substring(0, colon).trim(); op = ModifierOpType.byId(rest.substring(colon + 1).trim()); }
            // The attribute is resolved before the amount is parsed, so an unknown attribute is
            // reported even when the amount is also malformed.
            LogicalAttributeDefinition def = resolveAttribute(attrStr);
            double amount;
            // An IllegalArgumentException from amount parsing is turned into BAD_GRANT, so the
            // user sees a command error rather than an uncaught exception.
            try { amount = ValueFormat.parsePercentOrRatio(amountStr); } catch (IllegalArgumentException e) { throw BAD_GRANT.create(); }
            ModifierOpType finalOp = op != null ? op : def.recommendedOp();
            grants.add(new ItemAttributeGrant(def.id(), amount, finalOp, activation, curiosSlot, false, true, Optional.empty(), ItemAttributeGrant.SCHEMA_VERSION));
        }
        if (grants.isEmpty()) throw BAD_GRANT.create();
        return grants;
    }

    /**
     * Produces a short text such as "speed=0.1 (<op id>)". It uses only the id path, so the
     * namespace is dropped.
     */
    public static String describeGrant(ItemAttributeGrant grant) { return grant.attributeId().getPath() + "=" + grant.amount() + " (" + grant.operation().id() + ")"; }
    static DeathBehavior parseDeathBehavior(String s) { return DeathBehavior.byName(s); }
    /**
     * Removes the repeats that can appear when two attributes share a path, or when an id's full
     * form matches another attribute's path.
     */
    static List<String> allAttributeStrings() { return attributeSuggestions().stream().distinct().collect(Collectors.toList()); }
}
