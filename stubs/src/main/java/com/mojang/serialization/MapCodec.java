// Stand-in for DataFixerUpper, written for this project: a codec for some members of a JSON object (record fields).
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.function.Function;

public interface MapCodec<A> {
    DataResult<A> decode(JsonObject in);

    /** Writes the value's members into {@code out}. */
    DataResult<JsonObject> encode(A value, JsonObject out);

    /** The whole JSON object as a codec. */
    default Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(A value) {
                return self.encode(value, new JsonObject()).map(o -> o);
            }

            @Override
            public DataResult<A> parse(JsonElement json) {
                return json instanceof JsonObject o ? self.decode(o) : DataResult.error(() -> "Not a JSON object: " + json);
            }
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /**
     * One member {@code name} read with {@code codec}: {@code read} gets the member, or null when it is absent or
     * JSON null; {@code write} says what to write (nothing when empty).
     */
    static <A, V> MapCodec<V> field(String name, Codec<A> codec, Function<JsonElement, DataResult<V>> read,
                                    Function<V, Optional<A>> write) {
        return new MapCodec<>() {
            @Override
            public DataResult<V> decode(JsonObject in) {
                JsonElement j = in.get(name);
                return j == null || j.isJsonNull() ? read.apply(null) : read.apply(j).mapError(m -> name + ": " + m);
            }

            @Override
            public DataResult<JsonObject> encode(V value, JsonObject out) {
                Optional<A> inner = write.apply(value);
                if (inner.isEmpty()) return DataResult.success(out);
                return codec.encodeStart(inner.get()).mapError(m -> name + ": " + m).map(j -> {
                    out.add(name, j);
                    return out;
                });
            }
        };
    }
}
