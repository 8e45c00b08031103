package lighting.lumio.model;

import java.util.List;

/**
 * Removes entries for lights that are not in the given list.
 */
public interface LightPruner {

    /**
     * Keeps only entries whose uid is in lightUids. An empty list removes all.
     */
    void prune(List<String> lightUids);
}
