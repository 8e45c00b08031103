/*
 * Small Android extension helpers: hiding the soft keyboard, looking up colours in a compatible
 * way, building string bundles, formatting resource strings, and binding a service as an
 * Observable.
 */
package lighting.lumio.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.inputmethod.InputMethodManager
import rx.Observable

fun Context.hideKeyboard(view: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses the window token of the given view, with no flags.
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun View.dismissKeyboard() {
    context.hideKeyboard(this)
}

@ColorInt
fun Context.getColorCompat(@ColorRes colorId: Int): Int {
    return ContextCompat.getColor(this, colorId)
}

fun createStringBundle(key: String, value: String): Bundle {
    return Bundle().apply { putString(key, value) }
}

fun View.getFormattedString(@StringRes resId: Int, vararg formatArgs: Any): String {
    return context.getString(resId, *formatArgs)
}

fun Context.bindService(intent: Intent, flags: Int): Observable<IBinder> {
    // Each subscription runs a new ServiceBindingOnSubscribe with this context, intent and flags.
    return Observable.create<IBinder>(ServiceBindingOnSubscribe(this, intent, flags))
}
