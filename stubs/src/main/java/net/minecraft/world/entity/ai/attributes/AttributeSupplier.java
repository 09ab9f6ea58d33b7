// Stand-in for Minecraft 1.21.1, written for this project: the attributes (with base values) an entity type starts
// with.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Attribute, Holder<Attribute>> holders = new LinkedHashMap<>();
    private final Map<Attribute, Double> bases = new LinkedHashMap<>();

    /**
     * Vanilla adds through AttributeSupplier.Builder and builds an immutable supplier; here the
     * supplier itself stays open.
     */
    public AttributeSupplier add(Holder<Attribute> attribute) {
        return add(attribute, attribute.value().getDefaultValue());
    }

    public AttributeSupplier add(Holder<Attribute> attribute, double base) {
        holders.put(attribute.value(), attribute);
        bases.put(attribute.value(), base);
        return this;
    }

    public boolean has(Holder<Attribute> attribute) {
        return holders.containsKey(attribute.value());
    }

    public void forEach(BiConsumer<Holder<Attribute>, Double> action) {
        holders.forEach((attribute, holder) -> action.accept(holder, bases.get(attribute)));
    }
}
