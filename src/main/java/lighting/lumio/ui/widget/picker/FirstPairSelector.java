package lighting.lumio.ui.widget.picker;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import lighting.lumio.manager.Lamp;
import lighting.lumio.manager.LightState;

/**
 * Mapping step of the adapter's change stream. It runs after NonEmptyFilter, so the list it
 * receives has already passed that filter.
 */
final class FirstPairSelector<T, R> implements e.c.e_2 {
    public static final FirstPairSelector INSTANCE = new FirstPairSelector<>();

    @Override
    public Object a(Object o) {
        return firstOf((List) o);
    }

    public final Pair<Integer, List<Pair<Lamp, LightState>>> firstOf(List<Pair<Integer, List<Pair<Lamp, LightState>>>> lights) {
        Intrinsics.checkExpressionValueIsNotNull(lights, "it");
        return a.a.g_2.d(lights);
    }
}
