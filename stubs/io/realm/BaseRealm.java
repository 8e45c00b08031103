// Stand-in for Realm's io.realm.BaseRealm: what Realm and DynamicRealm share, a handle on an
// in-memory store with its write transactions.
package io.realm;

import java.io.Closeable;

public abstract class BaseRealm implements Closeable {
    final RealmStore store;
    final RealmConfiguration configuration;
    private volatile boolean closed;

    BaseRealm(RealmStore store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
    }

    public void beginTransaction() {
        checkIfValid();
        store.beginTransaction();
    }

    public void commitTransaction() {
        checkIfValid();
        store.commitTransaction();
    }

    public void cancelTransaction() {
        checkIfValid();
        store.cancelTransaction();
    }

    public boolean isInTransaction() {
        return !closed && store.isInTransaction();
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    /**
     * Checks only the closed flag here; real Realm also throws on access from a thread other than
     * the opening one.
     */
    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }
}
