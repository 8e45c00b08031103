// Stand-in for Realm's io.realm.RealmObjectSchema as a migration uses it: the fields of one class.
// Fields the model class has are always there; fields a migration adds beyond them hold values
// that only a DynamicRealmObject reads and writes.
package io.realm;

public class RealmObjectSchema {
    private final RealmStore store;
    private final String className;

    RealmObjectSchema(RealmStore store, String className) {
        this.store = store;
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        store.addField(className, fieldName);
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        store.removeField(className, fieldName);
        return this;
    }

    public boolean hasField(String fieldName) {
        return store.hasField(className, fieldName);
    }

    /** Values are kept boxed, so every field can hold null; this only checks the field is there. */
    public RealmObjectSchema setNullable(String fieldName, boolean nullable) {
        if (!hasField(fieldName)) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + className + "': " + fieldName);
        }
        return this;
    }
}
