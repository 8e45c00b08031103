/*
 * Error callback for the device list subscription made in onResume; it logs the throwable, and by
 * the Rx contract no more lists arrive after it.
 */
package lighting.lumio.ui.discovery;

import rx.functions.Action1;
import timber.log.Timber;

final class ListErrorAction<T> implements Action1<Throwable> {
    public static final ListErrorAction INSTANCE = new ListErrorAction();

    ListErrorAction() {
    }

    @Override
    public final void call(Throwable th) {
        Timber.e(th, "Could not list devices.");
    }
}
