/*
 * Mutable tree keyed by path segments, where each node holds an optional value and a map from
 * segment to child node. put splits a path on "/", passes the parts through
 * CollectionUtils.normalize and hands them to putParts. putParts walks down one segment per call,
 * creating missing nodes, and stores the value at the last one. fromEntries builds a tree by
 * putting every entry in iteration order; equals and hashCode compare value and children
 * recursively.
 */
package lighting.lumio.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * A simple data class that constructs a tree that can be interfaced over
 * using the filesystem subdirectory metaphor. It makes large nested hashmap
 * structures simpler to reason about.
 *
 * @param <T> type of the values stored in the tree
 */
public final class PathTree<T> {
    public static final Companion Companion = new Companion(null);
    private T value;
    /**
     * The defaulting constructors fill this with a LinkedHashMap, so iteration follows
     * first-insertion order; getChilds exposes this live map.
     */
    private final Map<String, PathTree<T>> childs;

    public PathTree(T value, Map<String, PathTree<T>> childs) {
        Intrinsics.checkParameterIsNotNull(childs, "childs");
        this.value = value;
        this.childs = childs;
    }

    @SuppressWarnings("unchecked")
    public PathTree(Object value, Map map, int defaults, DefaultConstructorMarker marker) {
        // Bit 0x1 of defaults replaces value with null and bit 0x2 replaces the map with a new
        // LinkedHashMap; passing 3, as the other callers here do, yields an empty node.
        this((T) ((defaults & 0x1) != 0x0 ? null : value), (defaults & 0x2) != 0x0 ? (Map)new LinkedHashMap() : map);
    }

    public final T getValue() {
        return this.value;
    }

    public final Map<String, PathTree<T>> getChilds() {
        return this.childs;
    }

    public final void put(final String path, final T value) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        this.putParts(CollectionUtils.normalize(StringsKt.split(path, new String[] { "/" }, false, 0)), value);
    }

    public final void putParts(List<String> parts, final T value) {
        Intrinsics.checkParameterIsNotNull(parts, "parts");
        // Recursion ends when no parts remain, and the value is set on this node, replacing any
        // earlier one. Example: parts [a, b] create or reuse child a, then its child b, and store
        // the value in b, while a keeps its own value, or null if new.
        if (!parts.isEmpty()) {
            final PathTree<T> existing = this.childs.get(parts.get(0));
            PathTree<T> pathTree;
            if (existing == null) {
                pathTree = new PathTree<T>(null, null, 3, null);
                this.childs.put(parts.get(0), pathTree);
            }
            else {
                pathTree = existing;
            }
            // drop(parts, 1) builds a new list without the first segment, leaving the caller's
            // list untouched.
            pathTree.putParts(CollectionsKt.drop(parts, 1), value);
        }
        else {
            this.value = value;
        }
    }

    public PathTree() {
        this(null, null, 3, null);
    }

    public static final class Companion
    {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final <T> PathTree<T> fromEntries(Iterable<? extends Map.Entry<String, ? extends T>> list) {
            Intrinsics.checkParameterIsNotNull(list, "list");
            PathTree<T> tree = new PathTree<T>(null, null, 3, null);
            for (Map.Entry<String, ? extends T> entry : list) {
                // Duplicate paths overwrite, so the last entry for a path wins.
                tree.put(entry.getKey(), entry.getValue());
            }
            return tree;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PathTree) {
                final PathTree pathTree = (PathTree)other;
                // Child maps compare by entries, which calls equals on each child node, so two
                // trees are equal only if every node matches in value and shape.
                if (Intrinsics.areEqual(this.value, pathTree.value) && Intrinsics.areEqual(this.childs, pathTree.childs)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Object value;
        final int hash = (value = this.value) != null ? value.hashCode() : 0;
        // Combines value and children the same way equals compares them, keeping equal trees at
        // equal hash codes.
        return hash * 31 + ((this.childs != null) ? this.childs.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "MutablePathTree(value=" + this.value + ", childs=" + this.childs + ")";
    }
}
