/*
 * Completion callback for the device list subscription made in onResume; it only writes one info
 * log line.
 */
package lighting.lumio.ui.discovery;

import rx.functions.Action0;
import timber.log.Timber;

final class ListCompletedAction implements Action0 {
    public static final ListCompletedAction INSTANCE = new ListCompletedAction();

    ListCompletedAction() {
    }

    @Override
    public final void call() {
        Timber.i("Device list completed");
    }
}
