package dev.lorlazo.sympatheticattributes.api.source;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/**
 * The attribute grant state for one entity — a bounded, source-keyed, immutable list
 * of {@link DirectAttributeGrant}s.
 *
 * <ul>
 * <li><b>Source-keyed upsert.</b> At most one grant per {@link DirectAttributeGrant#sourceId()}.
 * An unknown source whose list is already full ({@link #MAX_GRANTS}) is rejected — an existing
 * grant is never evicted.</li>
 * <li><b>Bounded.</b> The list is capped at {@link #MAX_GRANTS}; the codec rejects larger lists.</li>
 * <li><b>Immutable.</b> Mutations return a new list.</li>
 * </ul>
 */
public record AttributeGrantList(List<DirectAttributeGrant> grants) {

    /** Hard cap on distinct grants per entity. */
    public static final int MAX_GRANTS = 512;

    public static final AttributeGrantList EMPTY = new AttributeGrantList(List.of());

    /** Fail-fast codec: rejects a list with more than {@link #MAX_GRANTS} grants. */
    public static final Codec<AttributeGrantList> CODEC = DirectAttributeGrant.CODEC
            .sizeLimitedListOf(MAX_GRANTS)
            .xmap(AttributeGrantList::new, AttributeGrantList::grants);

    /**
     * Null becomes an empty list, and the result is copied into an unmodifiable list, so later
     * changes to the caller's list never reach this record. An overlong list keeps its first
     * MAX_GRANTS entries and drops the rest.
     */
    public AttributeGrantList {
        List<DirectAttributeGrant> copy = new ArrayList<>(grants == null ? List.of() : grants);
        if (copy.size() > MAX_GRANTS) {
            copy = copy.subList(0, MAX_GRANTS); // defensive; the codec rejects this earlier
        }
        grants = List.copyOf(copy);
    }

    public boolean isEmpty() {
        return grants.isEmpty();
    }

    public int size() {
        return grants.size();
    }

    public boolean containsSource(ResourceLocation sourceId) {
        for (DirectAttributeGrant g : grants) {
            if (g.sourceId().equals(sourceId)) return true;
        }
        return false;
    }

    /**
     * True iff {@code sourceId} may be added/updated without exceeding the cap: either the
     * list is under-full, or this source is already present (upsert, no new slot).
     */
    public boolean canAccept(ResourceLocation sourceId) {
        // A source already present reuses its own slot. With 512 grants held, a new source is
        // refused, but a grant for an existing source can still replace it.
        return grants.size() < MAX_GRANTS || containsSource(sourceId);
    }

    /**
     * Returns a new list with {@code grant} installed under its source, replacing any existing
     * grant with the same source. If the cap is full and the source is new, the list is returned
     * unchanged.
     */
    public AttributeGrantList withUpserted(DirectAttributeGrant grant) {
        if (grant == null || !canAccept(grant.sourceId())) return this;
        // One extra slot of capacity covers the case where the grant is appended.
        List<DirectAttributeGrant> next = new ArrayList<>(grants.size() + 1);
        boolean replaced = false;
        for (DirectAttributeGrant g : grants) {
            if (g.sourceId().equals(grant.sourceId())) {
                // A replacement keeps the old grant's position. Only a source not yet present goes
                // to the end.
                next.add(grant);
                replaced = true;
            } else {
                next.add(g);
            }
        }
        if (!replaced) next.add(grant);
        return new AttributeGrantList(next);
    }

    /** Returns a new list with every grant matching {@code filter} removed. */
    public AttributeGrantList without(Predicate<DirectAttributeGrant> filter) {
        List<DirectAttributeGrant> next = new ArrayList<>(grants.size());
        boolean changed = false;
        for (DirectAttributeGrant g : grants) {
            if (filter.test(g)) {
                changed = true;
                continue;
            }
            next.add(g);
        }
        // The same instance comes back when nothing matched, so callers can test for "no change"
        // by identity.
        return changed ? new AttributeGrantList(next) : this;
    }

    /** Returns a new list keeping only grants marked {@link DeathBehavior#PERSIST_ON_DEATH}. */
    public AttributeGrantList retainedThroughDeath() {
        List<DirectAttributeGrant> next = new ArrayList<>();
        for (DirectAttributeGrant g : grants) {
            if (g.deathBehavior().persistsThroughDeath()) next.add(g);
        }
        // Comparing sizes is enough because next only ever holds grants from this list, in their
        // original order.
        return next.size() == grants.size() ? this : new AttributeGrantList(next);
    }

    /** Returns a new list with the grant for {@code sourceId} removed, if present. */
    public AttributeGrantList withoutSource(ResourceLocation sourceId) {
        return without(g -> g.sourceId().equals(sourceId));
    }
}
