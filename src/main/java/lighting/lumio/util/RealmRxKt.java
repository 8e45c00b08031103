/*
 * Wraps Realm in RxJava observables. It can wait for an open realm, watch one object or a list
 * through async queries that emit only once loaded, run a write transaction as an observable, and
 * insert or update an object by key. upsertObservable ties these together: it waits for the realm
 * through asSingle, then runs upsertObject inside asObservableInTransaction and emits whatever the
 * update function returns. The small Func1 singletons at the end are the filters and mappers used
 * in these chains.
 */
package lighting.lumio.util;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

import java.util.List;
import java.util.UUID;

public final class RealmRxKt {

    /**
     * Emits this realm once it is open.
     */
    public static final Observable<Realm> asSingle(final Realm realm) {
        // Closed realms are dropped and first() takes the first open one. If the source completes
        // before an open realm arrives, first() signals NoSuchElementException instead.
        return realm.asObservable().filter(RealmRxKt.OpenRealmFilter.INSTANCE).first();
    }

    public static final <T extends RealmModel> Observable<T> observeObject(Realm realm, final Class<T> type, Function1<? super RealmQuery<T>, Unit> modifyQuery) {
        RealmQuery<T> realmQuery = realm.where(type);
        // The callback changes the query in place before it runs. With null, the first object of
        // the type is watched.
        if (modifyQuery != null) {
            modifyQuery.invoke(realmQuery);
        }

        // Emissions before the async query finishes are dropped. A loaded object that is not
        // valid, for example because no row matched or it was deleted, reaches subscribers as
        // null.
        return RealmObject.asObservable(realmQuery.findFirstAsync()).filter(RealmRxKt.ObjectFilter.INSTANCE).map(RealmRxKt.ValidOrNull.INSTANCE);
    }

    public static final <T extends RealmModel> Observable<List<T>> observeAll(Realm realm, Class<T> type) {
        // Mask 2 selects the default for prepareQuery, which is null, so every object of the type
        // is listed.
        return observeList$default(realm, type, null, 2, null);
    }

    // applies the default arguments selected by mask
    public static Observable observeList$default(Realm realm, Class type, Function1 prepareQuery, int mask, Object unused) {
        // Only bit 2 is checked. With mask 2, any prepareQuery passed in is replaced by null.
        return observeList(realm, type, (mask & 2) != 0 ? (Function1) null : prepareQuery);
    }

    /**
     * Create observable for the objects of the given type
     *
     * @param prepareQuery - function to specify where conditions
     */
    public static final <T extends RealmModel> Observable<List<T>> observeList(Realm realm, final Class<T> type, Function1<? super RealmQuery<T>, Unit> prepareQuery) {
        RealmQuery<T> realmQuery = realm.where(type);
        if (prepareQuery != null) {
            prepareQuery.invoke(realmQuery);
        }

        // The async results emit again on each change to the queried data.
        Observable<RealmResults<T>> results = realmQuery.findAllAsync().asObservable();

        // LoadedFilter drops the emissions that arrive before the query has finished, and
        // IdentityMapper passes the results on unchanged as a List.
        return results.filter(RealmRxKt.LoadedFilter.INSTANCE).map(RealmRxKt.IdentityMapper.INSTANCE);
    }

    public static final <T> Observable<T> asObservableInTransaction(final Realm realm, final Function1<? super Realm, ? extends T> action) {
        // A PublishSubject does not replay values, so a subscriber that arrives after the
        // transaction has finished receives nothing from it.
        final PublishSubject<T> subject = PublishSubject.create();
        // Carries the action's result from the transaction body to the success callback.
        final Ref.ObjectRef<T> result = new Ref.ObjectRef<T>();
        result.element = null;
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(Realm it) {
                // The action works on the realm handed to the transaction, and its return value is
                // kept for onSuccess.
                result.element = action.invoke(it);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public final void onSuccess() {
                // On success the stream emits exactly one value, which may be null, and then
                // completes. A failed transaction only signals the error at 410.
                subject.onNext(result.element);
                subject.onCompleted();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(Throwable e) {
                subject.onError(e);
            }
        });
        return subject;
    }

    // applies the default arguments selected by mask
    public static Observable upsertObservable$default(Realm realm, Class type, String primaryKeyField, String primaryKey, Function2 update, int mask, Object unused) {
        // Bit 2 defaults the lookup field to "id", and bit 4 defaults the key to a fresh random
        // UUID. For example, mask 6 looks up id equal to a new UUID, finds nothing in practice,
        // and so creates a new object.
        if ((mask & 2) != 0) {
            primaryKeyField = "id";
        }
        if ((mask & 4) != 0) {
            primaryKey = UUID.randomUUID().toString();
        }
        return upsertObservable(realm, type, primaryKeyField, primaryKey, update);
    }

    public static final <T extends RealmModel, R> Observable<R> upsertObservable(Realm realm, final Class<T> type, final String primaryKeyField, final String primaryKey, final Function2<? super Realm, ? super T, ? extends R> update) {
        // The transaction only starts once an open realm has been emitted.
        return asSingle(realm).flatMap(new Func1<Realm, Observable<R>>() {
            @Override
            public final Observable<R> call(Realm it) {
                // The update runs against the realm given to the transaction, not against the
                // realm passed in.
                return asObservableInTransaction(it, new UpdateAction());
            }

            // Captures the type, field, key and update function, so the work can run later on the
            // transaction's realm.
            final class UpdateAction implements Function1<Realm, R> {
                @Override
                public R invoke(Realm realm) {
                    return RealmRxKt.upsertObject(realm, type, primaryKeyField, primaryKey, update);
                }
            }
        });
    }

    public static final <T extends RealmModel, R> R upsertObject(Realm realm, Class<T> type, String primaryKeyField, String primaryKey, Function2<? super Realm, ? super T, ? extends R> update) {
        // primaryKeyField is used only for this lookup. A new object is created with primaryKey as
        // the value of the model's declared primary key, so the two should refer to the same
        // field.
        T realmObject = findByKey(realm, type, primaryKey, primaryKeyField);
        if (realmObject == null) {
            realmObject = realm.createObject(type, primaryKey);
        }

        // The update gets either the existing object or the new one, and its return value becomes
        // the observable's item. This must run inside a write transaction, because createObject
        // and any edits require one.
        return update.invoke(realm, realmObject);
    }

    /**
     * findFirst returns null when no row has this value in the field.
     */
    private static final <T extends RealmModel> T findByKey(Realm realm, Class<T> type, String value, String primaryKeyField) {
        return realm.where(type).equalTo(primaryKeyField, value).findFirst();
    }

    /**
     * Passes a results emission only once its async query has loaded.
     */
    static final class LoadedFilter<T, R> implements Func1 {
        public static final LoadedFilter INSTANCE = new LoadedFilter();

        @Override
        public Object call(Object o) {
            return Boolean.valueOf(this.isLoaded((RealmResults) o));
        }

        public final boolean isLoaded(RealmResults it) {
            return it.isLoaded();
        }
    }

    /**
     * Returns the results unchanged, typed as a list.
     */
    static final class IdentityMapper<T, R> implements Func1 {
        public static final RealmRxKt.IdentityMapper INSTANCE = new RealmRxKt.IdentityMapper();

        @Override
        public Object call(Object o) {
            return this.identity((RealmResults) o);
        }

        public final RealmResults identity(RealmResults it) {
            return it;
        }
    }

    /**
     * Accepts a realm only while it is not closed.
     */
    static final class OpenRealmFilter<T, R> implements Func1 {
        public static final RealmRxKt.OpenRealmFilter INSTANCE = new RealmRxKt.OpenRealmFilter();

        @Override
        public Object call(Object o) {
            return Boolean.valueOf(this.isOpen((Realm) o));
        }

        public final boolean isOpen(Realm it) {
            return !it.isClosed();
        }
    }

    /**
     * Replaces an object that is not valid with null, so a missing row becomes a null emission
     * rather than an error.
     */
    static final class ValidOrNull<T, R> implements Func1 {
        public static final RealmRxKt.ValidOrNull INSTANCE = new RealmRxKt.ValidOrNull();

        @Override
        public Object call(Object o) {
            return this.validOrNull((RealmModel) o);
        }

        public final RealmModel validOrNull(RealmModel it) {
            return !RealmObject.isValid(it) ? null : it;
        }
    }

    /**
     * Accepts an async object only once it has finished loading.
     */
    static final class ObjectFilter<T, R> implements Func1 {
        public static final RealmRxKt.ObjectFilter INSTANCE = new RealmRxKt.ObjectFilter();

        @Override
        public Object call(Object o) {
            return Boolean.valueOf(this.accept((RealmModel) o));
        }

        public final boolean accept(RealmModel it) {
            return RealmObject.isLoaded(it);
        }
    }
}
