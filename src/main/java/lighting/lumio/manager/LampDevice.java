/*
 * Stored lamp whose asObservable turns its Realm object into an Rx stream typed as Lamp, failing
 * at once if Realm returns null.
 */
package lighting.lumio.manager;

import kotlin.jvm.internal.Intrinsics;
import rx.Observable;

public interface LampDevice extends Device2, Lamp {

	public final static class LampObservables {
		public static Observable<? extends Lamp> asObservable(LampDevice lamp) {
			Observable observable = io.realm.RealmObject.asObservable((io.realm.RealmModel)lamp);
			Intrinsics.checkExpressionValueIsNotNull(observable, "RealmObject.asObservable(this)");
			return observable;
		}
	}
}
