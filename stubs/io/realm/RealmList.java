// Stand-in for Realm's io.realm.RealmList: a list field of a model. A managed list (one a store made
// for an object it holds) takes only valid objects of that store and must be changed inside a
// transaction; a list made with new RealmList() is a plain list. A DynamicRealmObject sees the same
// list through a view whose elements are DynamicRealmObjects.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final RealmStore store;
    final List<Object> rows;
    private final boolean dynamic;

    public RealmList() {
        this(null, new ArrayList<>(), false);
    }

    RealmList(RealmStore store, List<Object> rows, boolean dynamic) {
        this.store = store;
        this.rows = rows;
        this.dynamic = dynamic;
    }

    /** The same list, with DynamicRealmObject elements. */
    RealmList<DynamicRealmObject> dynamicView() {
        return new RealmList<>(store, rows, true);
    }

    @SuppressWarnings("unchecked")
    private E element(Object row) {
        return dynamic ? (E) new DynamicRealmObject(store, row) : (E) row;
    }

    private Object row(E element) {
        Object row = dynamic ? ((DynamicRealmObject) element).row : element;
        if (store != null) {
            store.checkManaged(row);
        }
        return row;
    }

    private void changed() {
        modCount++;
        if (store != null) {
            store.listChanged();
        }
    }

    @Override
    public E get(int location) {
        return element(rows.get(location));
    }

    @Override
    public int size() {
        return rows.size();
    }

    @Override
    public void add(int location, E element) {
        Object row = row(element);
        if (store != null) {
            store.checkInTransaction();
        }
        rows.add(location, row);
        changed();
    }

    @Override
    public E set(int location, E element) {
        Object row = row(element);
        if (store != null) {
            store.checkInTransaction();
        }
        E old = element(rows.set(location, row));
        changed();
        return old;
    }

    @Override
    public E remove(int location) {
        if (store != null) {
            store.checkInTransaction();
        }
        E old = element(rows.remove(location));
        changed();
        return old;
    }

    @Override
    public RealmQuery<E> where() {
        return new RealmQuery<>(store, () -> new ArrayList<>(rows), dynamic, null);
    }

    @Override
    public RealmResults<E> sort(String fieldName) {
        return where().findAllSorted(fieldName);
    }

    @Override
    public boolean deleteAllFromRealm() {
        List<Object> deleted = new ArrayList<>(rows);
        for (Object row : deleted) {
            store.delete(row);
        }
        return !deleted.isEmpty();
    }

    @Override
    public boolean isLoaded() {
        return true;
    }
}
