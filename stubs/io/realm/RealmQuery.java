// Stand-in for Realm's io.realm.RealmQuery: conditions on field names (a dotted name follows links)
// checked against the objects of a table, list or result. The async forms run at once.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RealmQuery<E> {
    final RealmStore store;
    private final Supplier<List<Object>> source;
    final boolean dynamic;
    final Class<?> type;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private boolean negateNext;

    RealmQuery(RealmStore store, Supplier<List<Object>> source, boolean dynamic, Class<?> type) {
        this.store = store;
        this.source = source;
        this.dynamic = dynamic;
        this.type = type;
    }

    /**
     * Realm rejects a field name it does not know when the condition is added; this stub reads the
     * field only when the query runs.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(row -> Objects.equals(RealmStore.read(store, row, fieldName), value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        List<String> allowed = Arrays.asList(values);
        return add(row -> allowed.contains(RealmStore.read(store, row, fieldName)));
    }

    /** Negates the condition that follows. */
    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        conditions.add(negateNext ? condition.negate() : condition);
        negateNext = false;
        return this;
    }

    /**
     * Realm throws when a query is used from a thread other than its Realm's; this stub makes no
     * thread check.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return new RealmResults<>(this, fieldName);
    }

    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    public E findFirst() {
        List<Object> rows = run(null);
        return rows.isEmpty() ? null : element(rows.get(0));
    }

    /** The object found, or one that is not valid when nothing matches. */
    @SuppressWarnings("unchecked")
    public E findFirstAsync() {
        E found = findFirst();
        if (found != null) {
            return found;
        }
        return dynamic ? (E) new DynamicRealmObject(store, null) : (E) store.placeholder(type);
    }

    /** The matching objects, sorted ascending by a field (nulls first) when one is named. */
    List<Object> run(String sortField) {
        List<Object> rows = new ArrayList<>();
        for (Object row : source.get()) {
            boolean matches = true;
            for (Predicate<Object> condition : conditions) {
                matches = matches && condition.test(row);
            }
            if (matches) {
                rows.add(row);
            }
        }
        if (sortField != null) {
            rows.sort(Comparator.comparing(row -> (Comparable) RealmStore.read(store, row, sortField),
                    Comparator.nullsFirst(Comparator.naturalOrder())));
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    E element(Object row) {
        return dynamic ? (E) new DynamicRealmObject(store, row) : (E) row;
    }
}
