// Stand-in for Minecraft 1.21.1, written for this project: input kinds and the host's key-name lookup (GLFW codes).
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    public enum Type { KEYSYM }

    private InputConstants() {}

    /** Host part: GLFW key code for a name such as {@code P}, {@code 7}, {@code escape}, {@code F1}; -1 when unknown. */
    public static int keyCode(String name) {
        String n = name.trim().toUpperCase(java.util.Locale.ROOT);
        if (n.length() == 1 && (Character.isLetter(n.charAt(0)) && n.charAt(0) <= 'Z' || Character.isDigit(n.charAt(0)))) {
            return n.charAt(0); // GLFW letter and digit codes are their ASCII upper-case codes
        }
        return switch (n) {
            case "ESC", "ESCAPE" -> GLFW.GLFW_KEY_ESCAPE;
            case "F1" -> GLFW.GLFW_KEY_F1;
            case "F3" -> GLFW.GLFW_KEY_F3;
            default -> -1;
        };
    }
}
