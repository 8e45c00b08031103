package lighting.lumio.ui.onboarding;

import rx.functions.Func1;

/**
 * Filter that returns the boolean passed into it.
 */
final class BooleanIdentity<T, R> implements Func1<Boolean, Boolean> {
    /**
     * Used as a filter: true values pass and false values are dropped. It holds no state, so one
     * instance is shared.
     */
    public static final BooleanIdentity INSTANCE = new BooleanIdentity();

    BooleanIdentity() {
    }

    @Override
    public final Boolean call(Boolean it) {
        return it;
    }
}
