/*
 * Builds a HashMap from uid to item for any HasUid collection; when two items share a uid, the one
 * later in iteration order replaces the earlier.
 */
package lighting.lumio.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class UidIndex {
    private static final <T extends HasUid> Map<String, T> buildIndex(Collection<? extends T> items) {
        Map<String, T> map = new HashMap<>(items.size());
        for (T it : items) {
            map.put(it.getUid(), it);
        }
        return map;
    }

    public static final Map indexByUid(Collection items) {
        return buildIndex(items);
    }
}
