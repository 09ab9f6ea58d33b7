/*
 * Declares two key mappings in one Controls category, both defaulting to P: plain P opens the
 * attributes screen, and Shift+P toggles the mana bar and applies only in game.
 */
package dev.lorlazo.sympatheticattributes.client.key;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;

/** Keybinds. All configurable via vanilla's Controls screen. */
public final class SAKeyMappings {

    public static final String CATEGORY = "key.categories.sympathetic_attributes";

    public static final KeyMapping OPEN_ATTRIBUTES = new KeyMapping(
            "key.sympathetic_attributes.open_screen", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_P, CATEGORY);

    // Shift + P toggles the mana HUD bar (in game only).
    public static final KeyMapping TOGGLE_MANA_BAR = new KeyMapping(
            "key.sympathetic_attributes.toggle_mana_bar", KeyConflictContext.IN_GAME,
            KeyModifier.SHIFT, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_P, CATEGORY);

    /**
     * Holds only constants, so it is never instantiated.
     */
    private SAKeyMappings() {}
}
