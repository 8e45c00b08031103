// Stand-in for Realm's io.realm.OrderedRealmCollection: a RealmCollection with an order.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E>, RealmCollection<E> {
    RealmResults<E> sort(String fieldName);
}
