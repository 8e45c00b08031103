/*
 * Filter predicate that keeps only non-null purchase intents, so a null buy intent is dropped
 * before it reaches the launcher.
 */
package lighting.lumio.billing;

import android.app.PendingIntent;

import rx.functions.Func1;

final class NonNullIntentFilter implements Func1 {
	public static final NonNullIntentFilter INSTANCE = new NonNullIntentFilter();

	@Override
	public Object call(Object value) {
		return isPresent((PendingIntent) value);
	}

	public final boolean isPresent(PendingIntent intent) {
		return intent != null;
	}

	NonNullIntentFilter() {
		super();
	}
}
