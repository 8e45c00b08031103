package lighting.lumio.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class UidIndex {
    /**
     * If two elements share a uid, the later one in iteration order wins.
     */
    private static final <T extends HasUid> Map<String, T> buildIndex(Collection<? extends T> $receiver) {
        Map<String, T> map = new HashMap<>($receiver.size());
        for (T it : $receiver) {
            map.put(it.getUid(), it);
        }
        return map;
    }

    /**
     * The raw collection must hold only HasUid elements; any other element fails with
     * ClassCastException.
     */
    public static final Map indexByUid(Collection $receiver) {
        return buildIndex($receiver);
    }
}
