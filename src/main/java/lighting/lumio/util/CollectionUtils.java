package lighting.lumio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Small collection helpers for Java callers.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * True when the collection is neither null nor empty.
     */
    public static boolean hasItems(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * True when the collection is null or empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return !hasItems(collection);
    }

    /** The picker's name for {@link #hasItems(Collection)}. */
    public static boolean isNotEmpty(Collection<?> collection) {
        return hasItems(collection);
    }

    /**
     * The path parts without empty ones, so "/a//b/" and "a/b" give the same parts.
     */
    public static List<String> normalize(List<String> parts) {
        List<String> result = new ArrayList<>(parts.size());
        for (String part : parts) {
            if (!part.isEmpty()) {
                result.add(part);
            }
        }
        return result;
    }

    /**
     * Removes every given key from the map.
     */
    public static <K> void removeKeys(Map<K, ?> map, Iterable<? extends K> keys) {
        for (K key : keys) {
            map.remove(key);
        }
    }
}
