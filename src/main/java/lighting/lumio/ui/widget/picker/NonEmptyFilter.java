/*
 * RxJava Func1 predicate that passes a buffered batch of changes only if it has at least one
 * entry. This drops empty time windows before the first-entry selection.
 */
package lighting.lumio.ui.widget.picker;

import kotlin.Pair;

import java.util.Collection;
import java.util.List;

import lighting.lumio.manager.Lamp;
import lighting.lumio.manager.LightState;
import lighting.lumio.util.CollectionUtils;
import rx.functions.Func1;

final class NonEmptyFilter<T, R> implements Func1 {
    public static final NonEmptyFilter INSTANCE = new NonEmptyFilter<>();

    @Override
    public Object call(Object o) {
        return hasChanges((List) o);
    }

    public final boolean hasChanges(List<Pair<Integer, List<Pair<Lamp, LightState>>>> changes) {
        return CollectionUtils.isNotEmpty((Collection) changes);
    }
}
