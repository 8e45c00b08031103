package lighting.lumio.ui.onboarding;

import a.e.b.k;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lighting.lumio.manager.LampGroup;

/**
 * Keeps only groups that hold at least one light, in their original order; an empty input, or one
 * with only empty groups, yields an empty list.
 */
final class NonEmptyGroupsFilter<T, R> implements e.c.e_2 {
    public static final NonEmptyGroupsFilter INSTANCE = new NonEmptyGroupsFilter<>();

    @Override
    public Object a(Object value) {
        return filterGroups((List) value);
    }

    public final List<LampGroup> filterGroups(List<? extends LampGroup> groups) {
        k.a(groups, "it");
        Iterable iterable = (Iterable) groups;
        Collection collection = (Collection) new ArrayList<>();
        for (Object element : iterable) {
            if (!((Collection) ((LampGroup) element).getLights()).isEmpty()) {
                collection.add(element);
            }
        }
        return (List) collection;
    }
}
