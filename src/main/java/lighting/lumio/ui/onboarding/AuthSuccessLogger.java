/*
 * Shared success callback for device authorization subscriptions that writes one info line for
 * each Unit a pairing emits.
 */
package lighting.lumio.ui.onboarding;

import rx.functions.Action1;
import timber.log.Timber;

import kotlin.Unit;

final class AuthSuccessLogger<T> implements Action1<Unit> {
    public static final AuthSuccessLogger INSTANCE = new AuthSuccessLogger<>();

    @Override
    public final void call(Unit it) {
        Timber.i("Device authenticated");
    }
}
