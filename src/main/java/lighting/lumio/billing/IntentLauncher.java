/*
 * Starts a purchase flow by sending a PendingIntent's IntentSender from the stored activity with
 * the stored request code, so the result comes back to that activity.
 */
package lighting.lumio.billing;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

final class IntentLauncher extends Lambda implements Function1 {
	final Activity activity;
	final int requestCode;

	@Override
	public Object invoke(Object value) {
		this.launchIntent((PendingIntent)value);
		return Unit.INSTANCE;
	}

	public final void launchIntent(PendingIntent intent) {
		try {
			Intrinsics.checkExpressionValueIsNotNull(intent, "it");
			// The empty Intent adds no fill-in data, and the three zero flag arguments change no
			// flags; a null intent fails at the check just before.
			activity.startIntentSenderForResult(intent.getIntentSender(), this.requestCode, new Intent(), 0, 0, 0);
		} catch (Throwable throwable) {
			// startIntentSenderForResult can throw the checked IntentSender.SendIntentException,
			// and rethrow passes it on without wrapping.
			throw rethrow(throwable);
		}
	}

	IntentLauncher(Activity activity, int requestCode) {
		super(1);
		this.activity = activity;
		this.requestCode = requestCode;
	}

	// Rethrows any throwable, checked ones included, without wrapping it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
