/*
 * SceneEntity.getColors uses this comparator to sort a scene's distinct light states when the
 * scene has no states of its own.
 */
package lighting.lumio.manager;

import java.util.Comparator;

// Orders light states by their light type.
public final class StateOrderComparator<T> implements Comparator<T> {
    @Override // java.util.Comparator
    public final int compare(T first, T second) {
        // Both arguments are cast to LightStateRecord, and compareValues puts lower light types
        // first; an argument of another type throws ClassCastException.
        return kotlin.comparisons.ComparisonsKt.compareValues(Integer.valueOf(((LightStateRecord) first).getLightType()), Integer.valueOf(((LightStateRecord) second).getLightType()));
    }
}
