// Stand-in for Realm's io.realm.RealmCollection: what RealmList and RealmResults share.
package io.realm;

import java.util.Collection;

public interface RealmCollection<E> extends Collection<E> {
    RealmQuery<E> where();

    boolean deleteAllFromRealm();

    boolean isLoaded();
}
