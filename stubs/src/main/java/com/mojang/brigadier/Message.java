// Stand-in for Brigadier, written for this project: text shown to the user (Minecraft's Component implements it).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
