// Stand-in for Realm's io.realm.RealmObject: the base class of models, and the static helpers for
// any model object. An object's stream emits it at once and after each commit; after the commit
// that deleted it, it emits it once more (no longer valid) and then stays silent.
package io.realm;

import rx.Observable;

public abstract class RealmObject implements RealmModel {

    public static <E extends RealmModel> Observable<E> asObservable(final E object) {
        final RealmStore store = storeOf(object);
        if (store == null) {
            throw new IllegalArgumentException("Cannot create Observables from unmanaged RealmObjects");
        }
        return store.observe(() -> object, () -> isValid(object));
    }

    /** An object no store has made is valid; a managed one until it is deleted. */
    public static <E extends RealmModel> boolean isValid(E object) {
        if (object instanceof DynamicRealmObject) {
            DynamicRealmObject dynamicObject = (DynamicRealmObject) object;
            return dynamicObject.row != null && dynamicObject.store.isValid(dynamicObject.row);
        }
        RealmStore store = RealmStore.ownerOf(object);
        return store == null || store.isValid(object);
    }

    /** Queries run at once, so every object is loaded. */
    public static <E extends RealmModel> boolean isLoaded(E object) {
        return true;
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        RealmStore store = storeOf(object);
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        store.delete(object instanceof DynamicRealmObject ? ((DynamicRealmObject) object).row : object);
    }

    private static RealmStore storeOf(RealmModel object) {
        return object instanceof DynamicRealmObject ? ((DynamicRealmObject) object).store : RealmStore.ownerOf(object);
    }
}
