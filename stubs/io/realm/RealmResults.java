// Stand-in for Realm's io.realm.RealmResults: the live result of a query. It runs the query again
// once the store has changed; its iterator goes over the objects as they were when it was made.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final RealmQuery<E> query;
    private final String sortField;
    private List<Object> rows;
    private long version;

    RealmResults(RealmQuery<E> query, String sortField) {
        this.query = query;
        this.sortField = sortField;
    }

    synchronized List<Object> rows() {
        long current = query.store == null ? 0 : query.store.version();
        // The query runs again once the store's version moves, even after another thread commits,
        // whereas Realm's results change only when their own Realm refreshes.
        if (rows == null || current != version) {
            rows = query.run(sortField);
            version = current;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return query.element(rows().get(location));
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        final Iterator<Object> snapshot = new ArrayList<>(rows()).iterator();
        return new Iterator<E>() {
            @Override
            public boolean hasNext() {
                return snapshot.hasNext();
            }

            @Override
            public E next() {
                return query.element(snapshot.next());
            }
        };
    }

    @Override
    public RealmQuery<E> where() {
        return new RealmQuery<>(query.store, () -> new ArrayList<>(rows()), query.dynamic, query.type);
    }

    @Override
    public RealmResults<E> sort(String fieldName) {
        return new RealmResults<>(query, fieldName);
    }

    @Override
    public boolean deleteAllFromRealm() {
        List<Object> deleted = new ArrayList<>(rows());
        for (Object row : deleted) {
            query.store.delete(row);
        }
        return !deleted.isEmpty();
    }

    @Override
    public boolean isLoaded() {
        // Realm's async results report false until loaded.
        return true;
    }

    public Observable<RealmResults<E>> asObservable() {
        return query.store.observe(() -> this, () -> true);
    }
}
