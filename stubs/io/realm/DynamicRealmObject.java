// Stand-in for Realm's io.realm.DynamicRealmObject: an object of the store read and written by
// field name. A missing field is an IllegalArgumentException; a null number reads as 0.
package io.realm;

public class DynamicRealmObject extends RealmObject {
    final RealmStore store;
    final Object row;

    DynamicRealmObject(RealmStore store, Object row) {
        this.store = store;
        this.row = row;
    }

    /** Lists come as lists of DynamicRealmObjects, links as DynamicRealmObjects. */
    @SuppressWarnings("unchecked")
    public <E> E get(String fieldName) {
        Object value = RealmStore.read(store, row, fieldName);
        if (value instanceof RealmList) {
            return (E) ((RealmList<?>) value).dynamicView();
        }
        if (value instanceof RealmModel) {
            return (E) new DynamicRealmObject(store, value);
        }
        return (E) value;
    }

    /**
     * A field of another type gives ClassCastException here, where Realm throws
     * IllegalArgumentException.
     */
    public String getString(String fieldName) {
        return (String) RealmStore.read(store, row, fieldName);
    }

    public int getInt(String fieldName) {
        Number value = (Number) RealmStore.read(store, row, fieldName);
        return value == null ? 0 : value.intValue();
    }

    /**
     * Any stored number converts here; Realm throws IllegalArgumentException unless the field
     * holds floats.
     */
    public float getFloat(String fieldName) {
        Number value = (Number) RealmStore.read(store, row, fieldName);
        return value == null ? 0f : value.floatValue();
    }

    public DynamicRealmObject getObject(String fieldName) {
        Object value = RealmStore.read(store, row, fieldName);
        return value == null ? null : new DynamicRealmObject(store, value);
    }

    public RealmList<DynamicRealmObject> getList(String fieldName) {
        return ((RealmList<?>) RealmStore.read(store, row, fieldName)).dynamicView();
    }

    public void set(String fieldName, Object value) {
        store.write(row, fieldName, value instanceof DynamicRealmObject ? ((DynamicRealmObject) value).row : value);
    }

    public void setNull(String fieldName) {
        store.write(row, fieldName, null);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DynamicRealmObject && ((DynamicRealmObject) other).row == row;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(row);
    }
}
