// Stand-in for Brigadier, written for this project: an argument's parsed value and the span it was read from.
package com.mojang.brigadier.context;

public record ParsedArgument<T>(StringRange range, T result) {
}
