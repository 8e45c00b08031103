/*
 * Reduces a buffered batch of (color, lamp-state pairs) changes to its first entry. It is an
 * RxJava Func1 used as a map step, and its single INSTANCE holds no state.
 */
package lighting.lumio.ui.widget.picker;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import rx.functions.Func1;

import java.util.List;

import lighting.lumio.manager.Lamp;
import lighting.lumio.manager.LightState;

final class FirstPairSelector<T, R> implements Func1 {
    public static final FirstPairSelector INSTANCE = new FirstPairSelector<>();

    @Override
    public Object call(Object o) {
        return firstOf((List) o);
    }

    public final Pair<Integer, List<Pair<Lamp, LightState>>> firstOf(List<Pair<Integer, List<Pair<Lamp, LightState>>>> changes) {
        Intrinsics.checkExpressionValueIsNotNull(changes, "it");
        // Kotlin's first throws NoSuchElementException on an empty list, so the pipeline runs the
        // non-empty filter before this map.
        return CollectionsKt.first(changes);
    }
}
