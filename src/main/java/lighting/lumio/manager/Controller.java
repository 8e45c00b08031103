package lighting.lumio.manager;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import rx.Observable;

public interface Controller extends Device2 {
	List<Lamp> getLights();

	public final static class ControlObservables {
		public static Observable<? extends Controller> asObservable(Controller controller) {
			// The cast holds because Controller reaches RealmModel through Device2 and
			// RealmEntity. The stream is typed as Controller.
			Observable observable = io.realm.RealmObject.asObservable((io.realm.RealmModel)controller);
			Intrinsics.checkExpressionValueIsNotNull(observable, "RealmObject.asObservable(this)");
			return observable;
		}
	}
}
