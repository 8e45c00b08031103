/*
 * Logs each Throwable it receives as a Timber error with a fixed message, for use as an Rx error
 * callback.
 */
package lighting.lumio.manager;

import rx.functions.Action1;
import timber.log.Timber;

final class ErrorLogger<T> implements Action1<Throwable> {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public final void call(Throwable error) {
        Timber.e(error, "Could not collect user properties");
    }
}
