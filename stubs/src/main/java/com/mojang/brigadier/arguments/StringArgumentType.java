// Stand-in for Brigadier, written for this project: text arguments - word() reads up to the next space (so "25%",
// "curios:ring", "ns:path" are single words), greedyString() reads the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public final class StringArgumentType implements ArgumentType<String> {
    private static final SimpleCommandExceptionType EXPECTED_WORD = new SimpleCommandExceptionType(new LiteralMessage("Expected a word"));
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    /** The named text argument; IllegalArgumentException when the line did not give it. */
    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (greedy) {
            reader.setCursor(reader.getString().length());
        } else {
            while (reader.canRead() && reader.peek() != ' ') reader.skip();
        }
        if (reader.getCursor() == start) throw EXPECTED_WORD.createWithContext(reader);
        return reader.getString().substring(start, reader.getCursor());
    }
}
