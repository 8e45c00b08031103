/*
 * Error callback for the discovery stream; it only logs the throwable, and the completion action
 * that clears the refresh spinner does not run after an error.
 */
package lighting.lumio.ui.discovery;

import rx.functions.Action1;
import timber.log.Timber;

final class DiscoveryErrorAction<T> implements Action1<Throwable> {
    public static final DiscoveryErrorAction INSTANCE = new DiscoveryErrorAction();

    DiscoveryErrorAction() {
    }

    @Override
    public final void call(Throwable th) {
        Timber.e(th, "Could not discover devices.");
    }
}
