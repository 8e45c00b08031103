package lighting.lumio.manager;

import java.util.Comparator;

// Orders light states by their light type.
public final class StateOrderComparator<T> implements Comparator<T> {
    @Override // java.util.Comparator
    public final int compare(T t, T t2) {
        // Sorts in ascending order of getLightType. Elements that are not LightStateRecord throw
        // ClassCastException despite the generic T.
        return kotlin.comparisons.ComparisonsKt.compareValues(Integer.valueOf(((LightStateRecord) t).getLightType()), Integer.valueOf(((LightStateRecord) t2).getLightType()));
    }
}
