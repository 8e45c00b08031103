/*
 * Stateless success callback for each device authorization subscription in LightSystemsActivity;
 * every Unit it receives writes one info line and nothing else.
 */
package lighting.lumio.ui.discovery;

import kotlin.Unit;

import rx.functions.Action1;
import timber.log.Timber;

final class DeviceAuthenticatedAction<T> implements Action1<Unit> {
    public static final DeviceAuthenticatedAction INSTANCE = new DeviceAuthenticatedAction();

    DeviceAuthenticatedAction() {
    }

    @Override
    public final void call(Unit unit) {
        Timber.i("Device authenticated");
    }
}
