// Stand-in for Minecraft 1.21.1, written for this project: key mappings with click counts and held state; the host
// presses the registered mapping whose key and modifier match, for one client tick.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping {
    /** Mappings registered through RegisterKeyMappingsEvent: only these are bound. */
    private static final List<KeyMapping> BOUND = new ArrayList<>();

    private final String name;
    private final KeyConflictContext context;
    private final KeyModifier modifier;
    private final int key;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this(name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE, type, key, category);
    }

    public KeyMapping(String name, KeyConflictContext context, KeyModifier modifier, InputConstants.Type type, int key,
                      String category) {
        this.name = name;
        this.context = context;
        this.modifier = modifier;
        this.key = key;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return down && context.isActive();
    }

    public String getName() { return name; }

    /** Host part: binds a mapping (RegisterKeyMappingsEvent). */
    public static void bind(KeyMapping mapping) {
        if (!BOUND.contains(mapping)) BOUND.add(mapping);
    }

    /** Host part: presses {@code key} with {@code modifier} held; returns the mappings clicked. */
    public static List<KeyMapping> press(int key, KeyModifier modifier) {
        List<KeyMapping> hit = new ArrayList<>();
        for (KeyMapping m : BOUND) {
            if (m.key == key && m.modifier == modifier && m.context.isActive()) {
                m.clickCount++;
                m.down = true;
                hit.add(m);
            }
        }
        return hit;
    }

    /** Host part: every key is let go (end of the client tick that saw the press). */
    public static void releaseAll() {
        for (KeyMapping m : BOUND) m.down = false;
    }
}
