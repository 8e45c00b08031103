package lighting.lumio.manager;

import a.e.b.Intrinsics;
import e.Observable;

public interface Controller extends Room, Device2 {

	public final static class ControlObservables {
		public static Observable<? extends Room> asObservable(Controller $receiver) {
			// The cast holds because Controller reaches RealmModel through Device2 and
			// RealmEntity. The stream is typed as Room.
			Observable observable = io.realm.RealmObject.asObservable((io.realm.RealmModel)$receiver);
			Intrinsics.a(observable, "RealmObject.asObservable(this)");
			return observable;
		}
	}
}
