// Stand-in for NeoForge 21.1, written for this project: the modifier key a key mapping needs held.
package net.neoforged.neoforge.client.settings;

public enum KeyModifier { NONE, SHIFT, CONTROL, ALT }
