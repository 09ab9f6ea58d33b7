package dev.lorlazo.sympatheticattributes.api.source;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * What happens to a {@link DirectAttributeGrant} when its entity dies.
 *
 * <ul>
 *   <li>{@link #REMOVE_ON_DEATH} (default) — the grant is removed on death.</li>
 *   <li>{@link #PERSIST_ON_DEATH} — the grant survives death.</li>
 * </ul>
 */
public enum DeathBehavior implements StringRepresentable {

    REMOVE_ON_DEATH("remove_on_death"),
    PERSIST_ON_DEATH("persist_on_death");

    /**
     * The codec reads and writes the getSerializedName strings, so renaming one breaks grants that
     * are already saved.
     */
    public static final Codec<DeathBehavior> CODEC = StringRepresentable.fromEnum(DeathBehavior::values);

    private final String name;

    DeathBehavior(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /** True when the grant must survive death. */
    public boolean persistsThroughDeath() {
        return this == PERSIST_ON_DEATH;
    }

    /** Looks up a behavior by serialized name, falling back to {@link #REMOVE_ON_DEATH}. */
    public static DeathBehavior byName(String name) {
        for (DeathBehavior d : values()) {
            if (d.name.equals(name)) return d;
        }
        // An unknown or null name never throws. It falls back to the default, so an unrecognised
        // value ends up removed on death.
        return REMOVE_ON_DEATH;
    }
}
