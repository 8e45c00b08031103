/*
 * Kotlin extensions over RxJava 1 operators that turn iterables into observables, then merge,
 * null-filter or combine them.
 */
package app.rx

import rx.Observable
import rx.functions.FuncN

fun <T: Any?> Iterable<T>.toObservable(): Observable<T> = Observable.from(this)

fun <T: Any?> Iterable<Observable<out T>>.mergeDelayErrors(): Observable<T> = Observable.mergeDelayError(toObservable())

fun <T: Any?> Observable<T>.filterNonNull(): Observable<T> = filter(NonNullFilter)

/**
 * FuncN receives an Array of Any?, which is cast unchecked to List<T> before calling
 * combineFunction.
 */
fun <T: Any?, R: Any?> Iterable<Observable<T>>.combineLatest(combineFunction: (List<T>)->R): Observable<R>
        = Observable.combineLatest(this, FuncN {it -> combineFunction(it.asList() as List<T>)})
