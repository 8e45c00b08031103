/*
 * Rx predicate that lets through only non-null items, used by filterNonNull.
 */
package app.rx

import rx.functions.Func1

internal object NonNullFilter : Func1<Any?, Boolean> {
    override fun call(t: Any?): Boolean {
        return t != null
    }
}
