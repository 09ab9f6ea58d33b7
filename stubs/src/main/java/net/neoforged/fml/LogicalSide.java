// Stand-in for NeoForge 21.1, written for this project: the logical side code runs on.
package net.neoforged.fml;

public enum LogicalSide {
    CLIENT,
    SERVER
}
