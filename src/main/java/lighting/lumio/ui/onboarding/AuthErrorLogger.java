/*
 * Shared error callback for device authorization subscriptions that writes each failure and its
 * stack trace to the error log.
 */
package lighting.lumio.ui.onboarding;

import rx.functions.Action1;
import timber.log.Timber;

final class AuthErrorLogger<T> implements Action1<Throwable> {
    public static final AuthErrorLogger INSTANCE = new AuthErrorLogger<>();

    @Override
    public final void call(Throwable error) {
        Timber.e(error, "Could not authorize device");
    }
}
