/*
 * Asserts that each purchase intent is non-null and passes it on unchanged. A null intent makes
 * Intrinsics.throwNpe throw; the filter in front of this mapper in startPurchase removes nulls
 * first.
 */
package lighting.lumio.billing;

import kotlin.jvm.internal.Intrinsics;

import android.app.PendingIntent;

import rx.functions.Func1;

final class RequireIntentMapper implements Func1 {
	public static final RequireIntentMapper INSTANCE = new RequireIntentMapper();

	@Override
	public Object call(Object value) {
		return requireIntent((PendingIntent) value);
	}

	public final PendingIntent requireIntent(PendingIntent intent) {
		if(intent == null/*!!*/) {
			Intrinsics.throwNpe();
		}
		return intent;
	}

	RequireIntentMapper() {
		super();
	}
}
