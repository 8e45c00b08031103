// Stand-in for Realm's io.realm.Realm (the Java API of Realm 3): typed access to an in-memory store
// with queries, write transactions (the async form runs at once and calls back on the caller's
// looper) and an RxJava 1 stream that emits the realm again after each commit.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import rx.Observable;

public class Realm extends BaseRealm {
    private static Context applicationContext;

    Realm(RealmStore store, RealmConfiguration configuration) {
        super(store, configuration);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context application = context.getApplicationContext();
        applicationContext = application != null ? application : context;
    }

    static synchronized void checkInitialized() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        return new Realm(RealmStore.open(configuration, true), configuration);
    }

    /** Drops the store of this configuration; the next getInstance makes a new one. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.delete(configuration.getRealmFileName());
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        RealmStore.Table table = store.table(clazz);
        return new RealmQuery<>(store, () -> store.rows(table), false, clazz);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkIfValid();
        return store.createObject(clazz, null, false);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfValid();
        return store.createObject(clazz, primaryKeyValue, true);
    }

    public Observable<Realm> asObservable() {
        return store.observe(() -> this, () -> !isClosed());
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * Runs the transaction at once on a realm of its own, then calls onSuccess, or onError with
     * what the transaction threw (its changes are then undone), on this thread's looper.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
            final Transaction.OnError onError) {
        checkIfValid();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        Looper looper = Looper.myLooper();
        if ((onSuccess != null || onError != null) && looper == null) {
            throw new IllegalStateException("Your Realm is opened from a thread without a Looper. Async transaction with callback is not possible.");
        }
        Throwable failure = null;
        Realm realm = new Realm(store, configuration);
        try {
            realm.executeTransaction(transaction);
        } catch (Throwable e) {
            failure = e;
        } finally {
            realm.close();
        }
        final Throwable error = failure;
        if (error == null) {
            if (onSuccess != null) {
                new Handler(looper).post(onSuccess::onSuccess);
            }
        } else if (onError != null) {
            new Handler(looper).post(() -> onError.onError(error));
        } else {
            throw new IllegalStateException("Async transaction failed", error);
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
