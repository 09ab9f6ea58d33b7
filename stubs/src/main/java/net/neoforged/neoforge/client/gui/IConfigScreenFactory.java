// Stand-in for NeoForge 21.1, written for this project: the extension point that builds a mod's config screen
// (Mods -> Config; the client launcher's "config" action).
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

@FunctionalInterface
public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, Screen modListScreen);
}
