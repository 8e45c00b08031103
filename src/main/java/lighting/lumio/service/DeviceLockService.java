package lighting.lumio.service;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers which owner tag holds each light. A held light takes state changes only from its
 * owner (LightingManager.setLightState checks getTag).
 */
public final class DeviceLockService {
    private final Map<String, String> tags = new ConcurrentHashMap<>();

    /**
     * The tag holding the light, or null when it is free.
     */
    public final String getTag(String lightId) {
        return tags.get(lightId);
    }

    public final void hold(Collection<String> lightIds, String tag) {
        for (String lightId : lightIds) {
            tags.put(lightId, tag);
        }
    }

    /**
     * Frees every light the tag holds.
     */
    public final void release(String tag) {
        Iterator<Map.Entry<String, String>> entries = tags.entrySet().iterator();
        while (entries.hasNext()) {
            if (entries.next().getValue().equals(tag)) {
                entries.remove();
            }
        }
    }
}
