@file:JvmName("RealmRxExtensions")

package lighting.lumio.util

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery
import rx.Observable
import java.util.UUID

/*
 * The Realm helpers as Kotlin callers import them. Each one forwards to the Java statics in
 * RealmRxKt, which Java callers keep calling.
 */

fun Realm.asSingle(): Observable<Realm> = RealmRxKt.asSingle(this)

fun <T : RealmModel> Realm.observeObject(type: Class<T>, modifyQuery: ((RealmQuery<T>) -> Unit)? = null): Observable<T> =
        RealmRxKt.observeObject(this, type, modifyQuery)

fun <T : RealmModel> Realm.observeAll(type: Class<T>): Observable<List<T>> = RealmRxKt.observeAll(this, type)

fun <T> Realm.asObservableInTransaction(action: (Realm) -> T): Observable<T> = RealmRxKt.asObservableInTransaction(this, action)

fun <T : RealmModel, R> Realm.upsertObservable(type: Class<T>, primaryKeyField: String = "id",
                                               primaryKey: String = UUID.randomUUID().toString(),
                                               update: (Realm, T) -> R): Observable<R> =
        RealmRxKt.upsertObservable(this, type, primaryKeyField, primaryKey, update)

/**
 * Creates an object under a new random id, as upsertObservable with its defaults.
 */
fun <T : RealmModel, R> Realm.upsertObject(type: Class<T>, update: (Realm, T) -> R): Observable<R> =
        upsertObservable(type, update = update)
