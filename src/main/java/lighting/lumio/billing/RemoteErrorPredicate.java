/*
 * Retry predicate that lets the purchase chain resubscribe only after a RemoteException while the
 * attempt count is below 2.
 */
package lighting.lumio.billing;

import kotlin.jvm.internal.Intrinsics;

import android.os.RemoteException;

import rx.functions.Func2;

final class RemoteErrorPredicate implements Func2 {
	public static final RemoteErrorPredicate INSTANCE = new RemoteErrorPredicate();

	@Override
	public Object call(Object count, Object throwable) {
		return isRetryable((Integer) count, (Throwable) throwable);
	}

	/**
	 * Retries at most one time and only if a remote error occurred.
	 */
	public final boolean isRetryable(Integer count, Throwable throwable) {
		// Example: a count of 1 with a RemoteException retries; a count of 2, or any other
		// throwable, lets the error through.
		return Intrinsics.compare(count.intValue(), 2) < 0 && throwable instanceof RemoteException;
	}

	RemoteErrorPredicate() {
		super();
	}
}
