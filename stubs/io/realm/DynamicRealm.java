// Stand-in for Realm's io.realm.DynamicRealm: the store read and written by class and field names,
// as migrations and the legacy-data import do. Opening one runs no migration and no initial data:
// those wait for the first typed Realm on the store.
package io.realm;

public class DynamicRealm extends BaseRealm {
    DynamicRealm(RealmStore store, RealmConfiguration configuration) {
        super(store, configuration);
    }

    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        return new DynamicRealm(RealmStore.open(configuration, false), configuration);
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        checkIfValid();
        RealmStore.Table table = store.table(className);
        return new RealmQuery<>(store, () -> store.rows(table), true, null);
    }

    public RealmSchema getSchema() {
        checkIfValid();
        return new RealmSchema(store);
    }
}
