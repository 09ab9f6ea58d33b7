// Stand-in for NeoForge 21.1, written for this project: a config spec of typed, range-checked values loaded from TOML.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.mojang.logging.LogUtils;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class ModConfigSpec {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final List<ConfigValue<?>> values;
    private volatile boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * This stub gives a flat list in definition order; NeoForge's getValues gives the values as a
     * nested config keyed by path.
     */
    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /**
     * Host side: takes each value from the parsed file when it is present and valid (type and range), otherwise
     * the default; the spec then counts as loaded. A null config loads every default.
     */
    public void load(@Nullable UnmodifiableConfig config) {
        for (ConfigValue<?> value : values) {
            value.load(config == null ? null : config.get(value.path));
        }
        loaded = true;
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final List<String> comment;
        private final T defaultValue;
        private final Function<Object, T> reader;
        private final String range;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(List<String> path, List<String> comment, T defaultValue, Function<Object, T> reader, String range) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.reader = reader;
            this.range = range;
            this.value = defaultValue;
        }

        void load(@Nullable Object raw) {
            T read = raw == null ? null : reader.apply(raw);
            // An invalid or out-of-range stored value here is only logged and replaced by the
            // default in memory; NeoForge also corrects the config file and saves it.
            if (raw != null && read == null) {
                LOGGER.warn("Config value {} = {} is invalid{}; using the default {}", String.join(".", path), raw,
                        range.isEmpty() ? "" : " (allowed: " + range + ")", defaultValue);
            }
            value = read != null ? read : defaultValue;
        }

        @Override
        public T get() {
            if (spec == null || !spec.loaded) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            }
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        public List<String> getComment() {
            return comment;
        }

        /** "min ~ max" for ranged values, the allowed names for enums, else empty. */
        public String getRange() {
            return range;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, List<String> comment, boolean def) {
            super(path, comment, def, raw -> raw instanceof Boolean b ? b : null, "");
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, List<String> comment, int def, int min, int max) {
            super(path, comment, def, raw -> raw instanceof Number n && n.doubleValue() == Math.rint(n.doubleValue())
                    && n.longValue() >= min && n.longValue() <= max ? (Integer) n.intValue() : null, min + " ~ " + max);
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, List<String> comment, double def, double min, double max) {
            super(path, comment, def, raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max
                    ? (Double) n.doubleValue() : null, min + " ~ " + max);
        }
    }

    public static final class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(List<String> path, List<String> comment, E def) {
            super(path, comment, def, raw -> byName(def.getDeclaringClass(), raw),
                    Arrays.toString(def.getDeclaringClass().getEnumConstants()));
        }

        private static <E extends Enum<E>> @Nullable E byName(Class<E> type, Object raw) {
            if (type.isInstance(raw)) {
                return type.cast(raw);
            }
            for (E e : type.getEnumConstants()) {
                if (e.name().equalsIgnoreCase(String.valueOf(raw))) {
                    return e;
                }
            }
            return null;
        }
    }

    public static final class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private List<String> comment = List.of();

        public Builder comment(String... lines) {
            comment = List.of(lines);
            return this;
        }

        public Builder push(String path) {
            current.addAll(split(path));
            return this;
        }

        public Builder pop() {
            current.remove(current.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(full(path), take(), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(full(path), take(), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(full(path), take(), defaultValue, min, max));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String path, E defaultValue) {
            return add(new EnumValue<>(full(path), take(), defaultValue));
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(values);
            values.forEach(v -> v.spec = spec);
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> take() {
            List<String> c = comment;
            comment = List.of();
            return c;
        }

        private List<String> full(String path) {
            List<String> out = new ArrayList<>(current);
            out.addAll(split(path));
            return List.copyOf(out);
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }
}
