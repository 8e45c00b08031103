/*
 * Takes each list of lamp groups and returns a new list that keeps, in the same order, only the
 * groups with at least one light.
 */
package lighting.lumio.ui.onboarding;

import rx.functions.Func1;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lighting.lumio.manager.LampGroup;

final class NonEmptyGroupsFilter<T, R> implements Func1 {
    public static final NonEmptyGroupsFilter INSTANCE = new NonEmptyGroupsFilter<>();

    @Override
    public Object call(Object value) {
        return filterGroups((List) value);
    }

    public final List<LampGroup> filterGroups(List<? extends LampGroup> groups) {
        Intrinsics.checkExpressionValueIsNotNull(groups, "it");
        Iterable iterable = (Iterable) groups;
        Collection nonEmptyGroups = (Collection) new ArrayList<>();
        for (Object element : iterable) {
            // Example: groups with 2, 0 and 1 lights give a list of the first and third; if every
            // group is empty, the result is an empty list.
            if (!((Collection) ((LampGroup) element).getLights()).isEmpty()) {
                nonEmptyGroups.add(element);
            }
        }
        return (List) nonEmptyGroups;
    }
}
