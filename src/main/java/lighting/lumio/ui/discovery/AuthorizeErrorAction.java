/*
 * Shared error handler for the per-device authorization subscriptions in LightSystemsActivity; it
 * logs the throwable at error level with its stack trace.
 */
package lighting.lumio.ui.discovery;

import rx.functions.Action1;
import timber.log.Timber;

final class AuthorizeErrorAction<T> implements Action1<Throwable> {
    public static final AuthorizeErrorAction INSTANCE = new AuthorizeErrorAction();

    AuthorizeErrorAction() {
    }

    @Override
    public final void call(Throwable th) {
        Timber.e(th, "Could not authorize device");
    }
}
