// Stand-in for Brigadier, written for this project: marks the kind of error a CommandSyntaxException reports.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
