// Stand-in for Minecraft 1.21.1, written for this project: an entity attribute: default value, whether it is sent to
// clients, and how a computed value is kept in bounds.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;

    protected Attribute(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** Client sync: nothing to send, the stand-in's client shares the server's objects. */
    public Attribute setSyncable(boolean syncable) {
        return this;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public double sanitizeValue(double value) {
        return value;
    }
}
