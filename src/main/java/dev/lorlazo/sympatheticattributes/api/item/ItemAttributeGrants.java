package dev.lorlazo.sympatheticattributes.api.item;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

public record ItemAttributeGrants(List<ItemAttributeGrant> grants) {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Maximum number of grants on one stack. */
    public static final int MAX_GRANTS = 64;

    public static final ItemAttributeGrants EMPTY = new ItemAttributeGrants(List.of());

    public static final Codec<ItemAttributeGrants> CODEC = ItemAttributeGrant.CODEC
            .sizeLimitedListOf(MAX_GRANTS)
            .xmap(ItemAttributeGrants::new, ItemAttributeGrants::grants);

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemAttributeGrants> STREAM_CODEC =
            ItemAttributeGrant.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_GRANTS))
                    .map(ItemAttributeGrants::new, ItemAttributeGrants::grants);

    /**
     * Normalizes the grant list: drops nulls, deterministically assigns synthetic identities to
     * schema-1 legacy grants, keeps only the last entry for each source id, and enforces the size cap.
     */
    public ItemAttributeGrants {
        grants = normalize(grants);
    }

    private static List<ItemAttributeGrant> normalize(List<ItemAttributeGrant> input) {
        if (input == null || input.isEmpty()) return List.of();

        // Legacy identities come from the canonical content plus the occurrence index among
        // grants with equal content.
        List<ItemAttributeGrant> resolved = new ArrayList<>(input.size());
        // Counts grants per canonical content. The nth identical legacy grant gets ordinal n-1, so
        // three equal ones become /0, /1 and /2. Ids stay stable across reloads only while the
        // relative order of equal-content grants is kept.
        Map<String, Integer> legacyOccurrences = new HashMap<>();
        for (ItemAttributeGrant g : input) {
            // Null entries are dropped, so a null passed to withAdded disappears.
            if (g == null) continue;
            if (g.hasUnresolvedLegacySource()) {
                String content = g.canonicalContent();
                int ordinal = legacyOccurrences.merge(content, 1, Integer::sum) - 1;
                resolved.add(g.withSourceId(ItemAttributeGrant.legacySourceId(g, ordinal)));
            } else {
                resolved.add(g);
            }
        }

        LinkedHashMap<ResourceLocation, ItemAttributeGrant> bySource = new LinkedHashMap<>(resolved.size());
        for (ItemAttributeGrant g : resolved) {
            // LinkedHashMap.put keeps the first key's position but stores the later value. The
            // last duplicate wins and sits where the first one was.
            ItemAttributeGrant previous = bySource.put(g.sourceId(), g);
            if (previous != null) {
                LOGGER.warn("Duplicate Sympathetic item grant source '{}' on one stack; keeping the last entry", g.sourceId());
            }
        }
        List<ItemAttributeGrant> out = new ArrayList<>(bySource.values());
        // The cap applies after deduplication, so duplicates do not use up slots. Entries beyond
        // 64 are dropped from the end.
        if (out.size() > MAX_GRANTS) {
            out = out.subList(0, MAX_GRANTS);
        }
        // Immutable copy; callers cannot mutate grants.
        return List.copyOf(out);
    }

    public boolean isEmpty() {
        return grants.isEmpty();
    }

    public int size() {
        return grants.size();
    }

    public boolean containsSource(ResourceLocation sourceId) {
        for (ItemAttributeGrant g : grants) {
            if (g.sourceId().equals(sourceId)) return true;
        }
        return false;
    }

    /**
     * Whether a grant owned by {@code sourceId} may be added under the
     * {@link #MAX_GRANTS component cap}. Replacing an existing source is still accepted by a full
     * component.
     */
    public boolean canAccept(ResourceLocation sourceId) {
        // A full component still accepts a replacement because the count does not grow.
        return grants.size() < MAX_GRANTS || containsSource(sourceId);
    }

    /**
     * Adds or replaces the grant identified by {@link ItemAttributeGrant#sourceId()}. Replaced
     * entries keep their position; an addition at the cap is a no-op.
     */
    public ItemAttributeGrants withUpserted(ItemAttributeGrant grant) {
        if (grant == null) return this;
        List<ItemAttributeGrant> next = new ArrayList<>(grants.size() + 1);
        boolean replaced = false;
        for (ItemAttributeGrant g : grants) {
            if (g.sourceId().equals(grant.sourceId())) {
                next.add(grant);
                replaced = true;
            } else {
                next.add(g);
            }
        }
        if (!replaced) {
            // A new source at the cap is silently ignored. Callers can check canAccept first.
            if (grants.size() >= MAX_GRANTS) return this;
            next.add(grant);
        }
        return new ItemAttributeGrants(next);
    }

    public ItemAttributeGrants withoutSource(ResourceLocation sourceId) {
        return without(g -> g.sourceId().equals(sourceId));
    }

    @Deprecated(since = "0.2.0")
    public ItemAttributeGrants withAdded(ItemAttributeGrant grant) {
        // A grant whose source already exists is appended, then normalize keeps it in the old
        // entry's position. At the cap even such a replacement is refused.
        if (grants.size() >= MAX_GRANTS) return this;
        List<ItemAttributeGrant> next = new ArrayList<>(grants);
        next.add(grant);
        return new ItemAttributeGrants(next);
    }

    public ItemAttributeGrants without(Predicate<ItemAttributeGrant> filter) {
        List<ItemAttributeGrant> next = new ArrayList<>(grants.size());
        boolean changed = false;
        for (ItemAttributeGrant g : grants) {
            if (filter.test(g)) {
                changed = true;
            } else {
                next.add(g);
            }
        }
        // Returns this same instance when nothing matched, so callers can detect a change by
        // identity.
        return changed ? new ItemAttributeGrants(next) : this;
    }
}
