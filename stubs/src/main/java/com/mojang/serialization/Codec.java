// Stand-in for DataFixerUpper, written for this project: a two-way converter between a value and Gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    /**
     * Unlike DataFixerUpper, whose encodeStart and parse take a DynamicOps, these take no ops
     * argument and work only on Gson JSON.
     */
    DataResult<JsonElement> encodeStart(A value);

    DataResult<A> parse(JsonElement json);

    Codec<String> STRING = of(v -> DataResult.success(new JsonPrimitive(v)), j -> j instanceof JsonPrimitive p
            && p.isString() ? DataResult.success(p.getAsString()) : DataResult.error(() -> "Not a string: " + j));
    Codec<Boolean> BOOL = of(v -> DataResult.success(new JsonPrimitive(v)), j -> j instanceof JsonPrimitive p
            && p.isBoolean() ? DataResult.success(p.getAsBoolean()) : DataResult.error(() -> "Not a boolean: " + j));
    Codec<Double> DOUBLE = of(v -> DataResult.success(new JsonPrimitive(v)), j -> j instanceof JsonPrimitive p
            && p.isNumber() ? DataResult.success(p.getAsDouble()) : DataResult.error(() -> "Not a number: " + j));
    /**
     * Rejects a fraction or a number outside the int range, unlike DataFixerUpper, whose INT reads
     * any number and truncates it with Number.intValue; LONG below differs the same way.
     */
    Codec<Integer> INT = of(v -> DataResult.success(new JsonPrimitive(v)), j -> whole(j).flatMap(n ->
            n.compareTo(BigDecimal.valueOf(n.intValue())) == 0 ? DataResult.success(n.intValue())
                    : DataResult.error(() -> "Not an int: " + j)));
    Codec<Long> LONG = of(v -> DataResult.success(new JsonPrimitive(v)), j -> whole(j).flatMap(n ->
            n.compareTo(BigDecimal.valueOf(n.longValue())) == 0 ? DataResult.success(n.longValue())
                    : DataResult.error(() -> "Not a long: " + j)));

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        return of(s -> encodeStart(from.apply(s)), j -> parse(j).flatMap(to));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(s -> encodeStart(from.apply(s)), j -> parse(j).map(to));
    }

    /** Checks the value both ways: before it is written and after it is read. */
    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return of(a -> check.apply(a).flatMap(this::encodeStart), j -> parse(j).flatMap(check));
    }

    /** A JSON array of at most {@code max} elements. */
    default Codec<List<A>> sizeLimitedListOf(int max) {
        return of(list -> {
            if (list.size() > max) return tooLong(list.size(), max);
            JsonArray out = new JsonArray();
            List<String> errors = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                DataResult<JsonElement> r = encodeStart(list.get(i));
                int at = i;
                r.result().ifPresent(out::add);
                r.error().ifPresent(e -> errors.add("[" + at + "]: " + e.message()));
            }
            return errors.isEmpty() ? DataResult.success(out) : DataResult.error(() -> String.join("; ", errors));
        }, j -> {
            if (!(j instanceof JsonArray array)) return DataResult.error(() -> "Not a list: " + j);
            if (array.size() > max) return tooLong(array.size(), max);
            List<A> out = new ArrayList<>(array.size());
            List<String> errors = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                DataResult<A> r = parse(array.get(i));
                int at = i;
                r.result().ifPresent(out::add);
                r.error().ifPresent(e -> errors.add("[" + at + "]: " + e.message()));
            }
            return errors.isEmpty() ? DataResult.success(List.copyOf(out)) : DataResult.error(() -> String.join("; ", errors));
        });
    }

    /** A required member of a JSON object. */
    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this, j -> j != null ? parse(j)
                : DataResult.error(() -> "No key " + name), Optional::of);
    }

    /** A member that may be absent (or null); an empty value is not written. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.field(name, this, j -> j != null ? parse(j).map(Optional::of)
                : DataResult.success(Optional.empty()), o -> o);
    }

    /** A member that decodes to {@code fallback} when absent (or null); the fallback value is not written. */
    default MapCodec<A> optionalFieldOf(String name, A fallback) {
        return MapCodec.field(name, this, j -> j != null ? parse(j) : DataResult.success(fallback),
                a -> Objects.equals(a, fallback) ? Optional.empty() : Optional.of(a));
    }

    private static <A> Codec<A> of(Function<A, DataResult<JsonElement>> enc, Function<JsonElement, DataResult<A>> dec) {
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(A value) {
                return enc.apply(value);
            }

            @Override
            public DataResult<A> parse(JsonElement json) {
                return dec.apply(json);
            }
        };
    }

    private static DataResult<BigDecimal> whole(JsonElement j) {
        if (!(j instanceof JsonPrimitive p) || !p.isNumber()) return DataResult.error(() -> "Not a number: " + j);
        try {
            return DataResult.success(p.getAsBigDecimal());
        } catch (NumberFormatException e) {
            return DataResult.error(() -> "Not a number: " + j);
        }
    }

    private static <T> DataResult<T> tooLong(int size, int max) {
        return DataResult.error(() -> "List is too long: " + size + ", expected at most " + max + " elements");
    }
}
