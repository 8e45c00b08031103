/*
 * Keeps a string map keyed by light uid and prunes it under a private lock.
 */
package lighting.lumio.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kotlin.collections.SetsKt;

public final class LightCache implements LightPruner {

    private final Object lock = new Object();
    private final Map<String, String> cache = new LinkedHashMap();

    @Override
    public void prune(List<String> lightUids) {
        synchronized (lock) {
            // minus builds a new set, so removing entries from cache does not disturb the loop.
            for (String uid : SetsKt.minus(cache.keySet(), lightUids)) {
                cache.remove(uid);
            }
        }
    }
}
