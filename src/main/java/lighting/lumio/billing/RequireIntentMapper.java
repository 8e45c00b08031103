package lighting.lumio.billing;

import a.e.b.Intrinsics;

import android.app.PendingIntent;

import e.c.Func1;

final class RequireIntentMapper<T, R> implements Func1 {
	public static final RequireIntentMapper INSTANCE = new RequireIntentMapper();

	@Override
	public Object call(Object o) {
		return requireIntent((PendingIntent) o);
	}

	/**
	 * In startPurchase this follows NonNullIntentFilter. Reuse elsewhere must not feed it null.
	 */
	public final PendingIntent requireIntent(PendingIntent it) {
		if(it == null/*!!*/) {
			Intrinsics.a();
		}
		return it;
	}

	RequireIntentMapper() {
		super();
	}
}
