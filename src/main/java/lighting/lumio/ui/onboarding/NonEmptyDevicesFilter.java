/*
 * Rx filter that passes a device list only when it has at least one element. LightSearchFragment
 * uses it to ignore empty lists while it waits for devices.
 */
package lighting.lumio.ui.onboarding;

import lighting.lumio.util.CollectionUtils;

import java.util.List;

import rx.functions.Func1;

/**
 * Filter that returns false if the result set is empty.
 */
final class NonEmptyDevicesFilter<T, R> implements Func1 {
    public static final NonEmptyDevicesFilter INSTANCE = new NonEmptyDevicesFilter();

    NonEmptyDevicesFilter() {
    }

    @Override
    public Object call(Object it) {
        // The raw Func1 receives an untyped Object, so a value that is not a List causes a
        // ClassCastException here.
        return isNonEmpty((List) it);
    }

    public final boolean isNonEmpty(List it) {
        return CollectionUtils.isNotEmpty(it);
    }
}
