/*
 * Holds the metadata of one logical attribute, assembled through a Builder. builder(id, unit)
 * starts it, the setters fill in category, backing, op, range, keys and sync, and build()
 * validates and freezes the values. The constructor requires id, unit, category, a backing choice
 * and an op, checks that the safe range is ordered, and derives translation keys when none were
 * given. Only the backing holder is not fixed at build time; it is fetched from its supplier on
 * each call.
 */
package dev.lorlazo.sympatheticattributes.api.attribute;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

/**
 * Immutable metadata describing a logical attribute.
 *
 * <p>The backing {@code Holder<Attribute>} is obtained lazily from its supplier
 * each time {@link #backing()} is called.</p>
 */
public final class LogicalAttributeDefinition {

    private final ResourceLocation id;
    private final UnitType unit;
    private final LogicalAttributeCategory category;
    private final BackingStrategy backingStrategy;
    /**
     * Kept as a supplier so the holder is looked up when backing() is called, not when the
     * definition is built.
     */
    private final Supplier<Holder<Attribute>> backing;
    private final ModifierOpType recommendedOp;
    private final double defaultValue;
    private final double minSafe;
    private final double maxSafe;
    private final String nameKey;
    private final String descKey;
    private final boolean syncedToClient;

    private LogicalAttributeDefinition(Builder b) {
        this.id = Objects.requireNonNull(b.id, "id");
        this.unit = Objects.requireNonNull(b.unit, "unit");
        this.category = Objects.requireNonNull(b.category, "category");
        this.backingStrategy = Objects.requireNonNull(b.backingStrategy, "backingStrategy");
        this.backing = Objects.requireNonNull(b.backing, "backing supplier");
        this.recommendedOp = Objects.requireNonNull(b.recommendedOp, "recommendedOp");
        this.defaultValue = b.defaultValue;
        this.minSafe = b.minSafe;
        this.maxSafe = b.maxSafe;
        // Only min > max is rejected, and equal bounds pin every finite value to one number. NaN
        // bounds pass, because the comparison is then false.
        if (this.minSafe > this.maxSafe) {
            throw new IllegalArgumentException("minSafe > maxSafe for " + id);
        }
        // Default keys follow attribute.name.<namespace>.<path>; for
        // sympathetic_attributes:mana_regen that gives
        // attribute.name.sympathetic_attributes.mana_regen, and descKey uses attribute.desc the
        // same way.
        this.nameKey = b.nameKey != null ? b.nameKey : "attribute.name." + id.getNamespace() + "." + id.getPath();
        this.descKey = b.descKey != null ? b.descKey : "attribute.desc." + id.getNamespace() + "." + id.getPath();
        this.syncedToClient = b.syncedToClient;
    }

    public ResourceLocation id() { return id; }
    public UnitType unit() { return unit; }
    public LogicalAttributeCategory category() { return category; }
    public BackingStrategy backingStrategy() { return backingStrategy; }
    /**
     * Calls the supplier every time; nothing is cached here.
     */
    public Holder<Attribute> backing() { return backing.get(); }
    public ModifierOpType recommendedOp() { return recommendedOp; }
    public double defaultValue() { return defaultValue; }
    public double minSafe() { return minSafe; }
    public double maxSafe() { return maxSafe; }
    public boolean syncedToClient() { return syncedToClient; }

    /** Human-readable display name (translatable). */
    public Component displayName() { return Component.translatable(nameKey); }
    public Component description() { return Component.translatable(descKey); }
    public String nameKey() { return nameKey; }
    public String descKey() { return descKey; }

    /**
     * Clamp a value to the safe range, falling back to the default for non-finite inputs.
     */
    public double clampSafe(double value) {
        // NaN and both infinities return defaultValue, which is not clamped itself, so a default
        // outside the range comes back unchanged.
        if (!Double.isFinite(value)) {
            return defaultValue;
        }
        // With range 0 to 100: 150 gives 100, -5 gives 0, and 42 stays 42.
        return Math.max(minSafe, Math.min(maxSafe, value));
    }

    @Override
    public String toString() {
        return "LogicalAttributeDefinition[" + id + ", unit=" + unit + ", backing=" + backingStrategy + "]";
    }

    public static Builder builder(ResourceLocation id, UnitType unit) {
        return new Builder(id, unit);
    }

    public static final class Builder {
        private final ResourceLocation id;
        private final UnitType unit;
        private LogicalAttributeCategory category;
        private BackingStrategy backingStrategy;
        private Supplier<Holder<Attribute>> backing;
        /**
         * Defaults are the ADD_VALUE op, value 0, a safe range of plus or minus one million and
         * client sync; category and backing have no default, and build() fails without them.
         */
        private ModifierOpType recommendedOp = ModifierOpType.ADD_VALUE;
        private double defaultValue = 0.0;
        private double minSafe = -1_000_000.0;
        private double maxSafe = 1_000_000.0;
        private String nameKey;
        private String descKey;
        private boolean syncedToClient = true;

        private Builder(ResourceLocation id, UnitType unit) {
            this.id = id;
            this.unit = unit;
        }

        public Builder category(LogicalAttributeCategory category) {
            this.category = category;
            return this;
        }

        /**
         * Each of the three backing setters sets strategy and supplier together, so the last one
         * called replaces both.
         */
        public Builder vanillaBacking(Supplier<Holder<Attribute>> backing) {
            this.backingStrategy = BackingStrategy.VANILLA_BUILTIN;
            this.backing = backing;
            return this;
        }

        public Builder neoforgeBacking(Supplier<Holder<Attribute>> backing) {
            this.backingStrategy = BackingStrategy.NEOFORGE_BUILTIN;
            this.backing = backing;
            return this;
        }

        public Builder customBacking(Supplier<Holder<Attribute>> backing) {
            this.backingStrategy = BackingStrategy.CUSTOM_ATTRIBUTE;
            this.backing = backing;
            return this;
        }

        public Builder recommendedOp(ModifierOpType op) {
            this.recommendedOp = op;
            return this;
        }

        public Builder defaultValue(double v) {
            this.defaultValue = v;
            return this;
        }

        /**
         * Bounds are not checked here; an inverted range fails only at build().
         */
        public Builder safeRange(double min, double max) {
            this.minSafe = min;
            this.maxSafe = max;
            return this;
        }

        public Builder nameKey(String key) {
            this.nameKey = key;
            return this;
        }

        public Builder descKey(String key) {
            this.descKey = key;
            return this;
        }

        public Builder syncedToClient(boolean synced) {
            this.syncedToClient = synced;
            return this;
        }

        /**
         * Throws NullPointerException for a null id, unit, category, backing or op, and
         * IllegalArgumentException for an inverted range.
         */
        public LogicalAttributeDefinition build() {
            return new LogicalAttributeDefinition(this);
        }
    }

    /** The description wrapped in an always-present {@link Optional}. */
    public Optional<Component> descriptionOptional() {
        // Never empty, because description() always returns a component even if the key has no
        // translation.
        return Optional.of(description());
    }
}
