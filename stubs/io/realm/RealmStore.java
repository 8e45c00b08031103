// Part of the Realm stand-in: the in-memory store that takes the place of a Realm file. One store
// per configuration name lives as long as the process (Realm.deleteRealm drops it). It holds the
// model objects themselves, by class name, and runs transactions (with rollback), schema versions,
// migrations, initial data and change notifications.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import rx.Observable;
import rx.subscriptions.Subscriptions;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    /** Every object a store has made, kept after deletion so that it reads as invalid. */
    private static final Map<Object, RealmStore> OWNERS = new IdentityHashMap<>();

    /** The objects of one model class, in the order they were made. */
    static final class Table {
        final String name;
        ModelClass model;
        final List<Object> rows = new ArrayList<>();
        /** Fields a migration added beyond the model class's own; their values live in extras. */
        final Set<String> addedFields = new LinkedHashSet<>();

        Table(String name) {
            this.name = name;
        }
    }

    private static final class Listener {
        final Handler handler;
        final Runnable onChange;

        Listener(Handler handler, Runnable onChange) {
            this.handler = handler;
            this.onChange = onChange;
        }
    }

    final String name;
    long schemaVersion;
    volatile boolean deleted;
    private volatile long version;
    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final Map<Object, Table> live = new IdentityHashMap<>();
    private final Map<Object, Map<String, Object>> extras = new IdentityHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private Snapshot snapshot;

    private RealmStore(String name, long schemaVersion) {
        this.name = name;
        this.schemaVersion = schemaVersion;
    }

    /** The schema version of a store no typed Realm has opened yet (a DynamicRealm may have). */
    private static final long UNVERSIONED = -1;

    /**
     * Opens the store of a configuration. The first typed Realm on a store sets its schema version
     * and runs the initial data; on an older store it runs the migration first.
     */
    static synchronized RealmStore open(RealmConfiguration configuration, boolean typed) {
        RealmStore store = STORES.get(configuration.getRealmFileName());
        if (store == null) {
            store = new RealmStore(configuration.getRealmFileName(), UNVERSIONED);
            STORES.put(store.name, store);
        }
        if (typed && store.schemaVersion == UNVERSIONED) {
            store.schemaVersion = configuration.getSchemaVersion();
            if (configuration.getInitialDataTransaction() != null) {
                Realm realm = new Realm(store, configuration);
                try {
                    realm.executeTransaction(configuration.getInitialDataTransaction());
                } finally {
                    realm.close();
                }
            }
        } else if (typed && store.schemaVersion < configuration.getSchemaVersion()) {
            store.migrate(configuration);
        } else if (typed && store.schemaVersion > configuration.getSchemaVersion()) {
            throw new IllegalArgumentException(String.format("Provided schema version %d is less than last set version %d.",
                    configuration.getSchemaVersion(), store.schemaVersion));
        }
        return store;
    }

    static synchronized boolean delete(String name) {
        RealmStore store = STORES.remove(name);
        if (store != null) {
            store.deleted = true;
        }
        return store != null;
    }

    static RealmStore ownerOf(Object object) {
        synchronized (OWNERS) {
            return OWNERS.get(object);
        }
    }

    private void migrate(RealmConfiguration configuration) {
        long oldVersion = schemaVersion;
        long newVersion = configuration.getSchemaVersion();
        RealmMigration migration = configuration.getMigration();
        if (migration == null) {
            throw new IllegalStateException("Migration is required: schema version changed from " + oldVersion + " to " + newVersion);
        }
        DynamicRealm realm = new DynamicRealm(this, configuration);
        realm.beginTransaction();
        try {
            migration.migrate(realm, oldVersion, newVersion);
            schemaVersion = newVersion;
            realm.commitTransaction();
        } catch (RuntimeException e) {
            realm.cancelTransaction();
            throw e;
        } finally {
            realm.close();
        }
    }

    // ---- tables and objects ----

    synchronized Table table(String className) {
        Table table = tables.get(className);
        if (table == null) {
            table = new Table(className);
            tables.put(className, table);
        }
        return table;
    }

    Table table(Class<?> type) {
        ModelClass model = ModelClass.of(type);
        Table table = table(model.name);
        synchronized (this) {
            if (table.model == null) {
                table.model = model;
            }
        }
        return table;
    }

    /** A copy of the rows of a table, so that a caller may change the table while it goes through them. */
    synchronized List<Object> rows(Table table) {
        return new ArrayList<>(table.rows);
    }

    synchronized boolean isValid(Object object) {
        return !deleted && live.containsKey(object);
    }

    long version() {
        return version;
    }

    synchronized <E> E createObject(Class<E> type, Object primaryKey, boolean withKey) {
        checkInTransaction();
        Table table = table(type);
        ModelClass model = table.model;
        if (withKey && model.primaryKey == null) {
            throw new IllegalStateException("'" + model.name + "' does not have a primary key defined");
        }
        if (!withKey && model.primaryKey != null) {
            throw new IllegalArgumentException("'" + model.name + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        if (withKey) {
            for (Object row : table.rows) {
                Object key = ModelClass.get(model.primaryKey, row);
                if (key == null ? primaryKey == null : key.equals(primaryKey)) {
                    throw new IllegalArgumentException("Primary key value already exists: " + primaryKey);
                }
            }
        }
        Object object = model.newInstance();
        if (withKey) {
            ModelClass.set(model.primaryKey, object, primaryKey);
        }
        // A managed object's lists are never null: each gets an empty list of this store.
        for (Field field : model.fields.values()) {
            if (RealmList.class.isAssignableFrom(field.getType())) {
                ModelClass.set(field, object, new RealmList<>(this, new ArrayList<>(), false));
            }
        }
        table.rows.add(object);
        live.put(object, table);
        synchronized (OWNERS) {
            OWNERS.put(object, this);
        }
        version++;
        return type.cast(object);
    }

    /** Stands for an object an async query did not find: it belongs to this store, but is not valid. */
    Object placeholder(Class<?> type) {
        Object object = ModelClass.of(type).newInstance();
        synchronized (OWNERS) {
            OWNERS.put(object, this);
        }
        return object;
    }

    /** Deletes an object; lists that held it drop it and links to it become null. */
    synchronized void delete(Object object) {
        checkInTransaction();
        Table table = live.remove(object);
        if (table == null) {
            throw new IllegalStateException("Object is no longer valid or was never added to this Realm.");
        }
        removeRow(table.rows, object);
        extras.remove(object);
        for (Map.Entry<Object, Table> entry : live.entrySet()) {
            Object other = entry.getKey();
            for (Field field : entry.getValue().model.fields.values()) {
                Object value = ModelClass.get(field, other);
                if (value == object) {
                    ModelClass.set(field, other, null);
                } else if (value instanceof RealmList) {
                    removeRow(((RealmList<?>) value).rows, object);
                }
            }
        }
        version++;
    }

    private static void removeRow(List<Object> rows, Object object) {
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i) == object) {
                rows.remove(i);
            }
        }
    }

    /** Checks that an object may go into a list of this store. */
    void checkManaged(Object object) {
        if (!isValid(object)) {
            throw new IllegalArgumentException("Only valid objects of the same Realm can be added to its lists.");
        }
    }

    void listChanged() {
        checkInTransaction();
        version++;
    }

    // ---- field values by database name (a dotted name follows links) ----

    static Object read(RealmStore store, Object row, String path) {
        int dot = path.indexOf('.');
        String fieldName = dot < 0 ? path : path.substring(0, dot);
        Object value;
        if (store != null && store.hasAddedField(row, fieldName)) {
            synchronized (store) {
                Map<String, Object> values = store.extras.get(row);
                value = values == null ? null : values.get(fieldName);
            }
        } else {
            value = ModelClass.get(ModelClass.of(row.getClass()).field(fieldName), row);
        }
        return dot < 0 || value == null ? value : read(store, value, path.substring(dot + 1));
    }

    synchronized void write(Object row, String fieldName, Object value) {
        checkInTransaction();
        if (hasAddedField(row, fieldName)) {
            Map<String, Object> values = extras.get(row);
            if (values == null) {
                values = new HashMap<>();
                extras.put(row, values);
            }
            values.put(fieldName, value);
        } else {
            ModelClass.set(ModelClass.of(row.getClass()).field(fieldName), row, value);
        }
        version++;
    }

    private synchronized boolean hasAddedField(Object row, String fieldName) {
        Table table = live.get(row);
        // A field added before the model class was known is the class's own once it is.
        return table != null && table.addedFields.contains(fieldName) && !table.model.fields.containsKey(fieldName);
    }

    // ---- schema, as a migration changes it ----

    synchronized boolean hasField(String className, String fieldName) {
        Table table = table(className);
        return table.addedFields.contains(fieldName) || table.model != null && table.model.fields.containsKey(fieldName);
    }

    /** A field the model class already has is there: its values are kept in the objects. */
    synchronized void addField(String className, String fieldName) {
        if (!hasField(className, fieldName)) {
            table(className).addedFields.add(fieldName);
        }
    }

    /**
     * The store's schema comes from today's model classes, so a field that an older schema had may
     * be missing here: removing it then changes nothing.
     */
    synchronized void removeField(String className, String fieldName) {
        Table table = table(className);
        if (table.model != null && table.model.fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field '" + fieldName + "' belongs to the model class '" + className + "'");
        }
        if (table.addedFields.remove(fieldName)) {
            for (Object row : table.rows) {
                Map<String, Object> values = extras.get(row);
                if (values != null) {
                    values.remove(fieldName);
                }
            }
        }
    }

    // ---- transactions ----

    void beginTransaction() {
        writeLock.lock();
        if (writeLock.getHoldCount() > 1) {
            writeLock.unlock();
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        synchronized (this) {
            snapshot = new Snapshot();
        }
    }

    void commitTransaction() {
        checkInTransaction();
        synchronized (this) {
            snapshot = null;
            version++;
        }
        writeLock.unlock();
        for (Listener listener : listeners) {
            if (listener.handler != null) {
                listener.handler.post(listener.onChange);
            } else {
                listener.onChange.run();
            }
        }
    }

    void cancelTransaction() {
        checkInTransaction();
        synchronized (this) {
            snapshot.restore();
            snapshot = null;
            version++;
        }
        writeLock.unlock();
    }

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** Everything a transaction may change, so that a cancelled one leaves no trace. */
    private final class Snapshot {
        private final Map<Table, List<Object>> tableRows = new HashMap<>();
        private final Map<Object, Table> liveObjects = new IdentityHashMap<>(live);
        private final Map<Object, Object[]> values = new IdentityHashMap<>();
        private final Map<Object, Map<String, Object>> extraValues = new IdentityHashMap<>();

        Snapshot() {
            for (Table table : tables.values()) {
                tableRows.put(table, new ArrayList<>(table.rows));
            }
            for (Map.Entry<Object, Table> entry : live.entrySet()) {
                List<Object> saved = new ArrayList<>();
                for (Field field : entry.getValue().model.fields.values()) {
                    Object value = ModelClass.get(field, entry.getKey());
                    saved.add(value);
                    saved.add(value instanceof RealmList ? new ArrayList<>(((RealmList<?>) value).rows) : null);
                }
                values.put(entry.getKey(), saved.toArray());
            }
            for (Map.Entry<Object, Map<String, Object>> entry : extras.entrySet()) {
                extraValues.put(entry.getKey(), new HashMap<>(entry.getValue()));
            }
        }

        void restore() {
            for (Map.Entry<Table, List<Object>> entry : tableRows.entrySet()) {
                entry.getKey().rows.clear();
                entry.getKey().rows.addAll(entry.getValue());
            }
            for (Table table : tables.values()) {
                if (!tableRows.containsKey(table)) {
                    table.rows.clear();
                }
            }
            live.clear();
            live.putAll(liveObjects);
            for (Map.Entry<Object, Object[]> entry : values.entrySet()) {
                Object[] saved = entry.getValue();
                int i = 0;
                for (Field field : live.get(entry.getKey()).model.fields.values()) {
                    Object value = saved[i++];
                    @SuppressWarnings("unchecked")
                    List<Object> rows = (List<Object>) saved[i++];
                    ModelClass.set(field, entry.getKey(), value);
                    if (rows != null) {
                        ((RealmList<?>) value).rows.clear();
                        ((RealmList<?>) value).rows.addAll(rows);
                    }
                }
            }
            extras.clear();
            extras.putAll(extraValues);
        }
    }

    // ---- change notifications ----

    /**
     * Emits the current value at once, then again after each commit, on the looper of the thread
     * that subscribed (or on the committing thread when the subscriber's thread has no looper),
     * for as long as {@code more} holds after an emission.
     */
    <T> Observable<T> observe(final Supplier<T> current, final BooleanSupplier more) {
        return Observable.create(subscriber -> {
            Looper looper = Looper.myLooper();
            final Listener[] registered = new Listener[1];
            registered[0] = new Listener(looper == null ? null : new Handler(looper), () -> {
                if (!subscriber.isUnsubscribed() && listeners.contains(registered[0])) {
                    subscriber.onNext(current.get());
                    if (!more.getAsBoolean()) {
                        listeners.remove(registered[0]);
                    }
                }
            });
            if (more.getAsBoolean()) {
                listeners.add(registered[0]);
            }
            subscriber.add(Subscriptions.create(() -> listeners.remove(registered[0])));
            subscriber.onNext(current.get());
        });
    }
}
