/*
 * Kotlin extension and top-level forms of the util helpers, each of which forwards its arguments
 * unchanged to a Java static in RxExtensionsKt, JsonExtensionsKt, CollectionUtils, ColorUtils,
 * DisplayUtilsKt or OnboardingPrefsKt. The file's JVM class is named Extensions. The JSON readers
 * on a nullable receiver return null for a null element without calling the helper. The *Of names
 * keep the top-level twins apart from the extensions on the JVM.
 */
@file:JvmName("Extensions")

package lighting.lumio.util

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import rx.Observable
import rx.Subscription
import java.util.concurrent.TimeUnit

/*
 * The util helpers as Kotlin callers import them. Most forward to the Java statics in the *Kt
 * classes beside this file, which Java callers keep calling.
 */

fun <T> Observable<T>.observeOnIoThread(): Observable<T> = RxExtensionsKt.observeOnIoThread(this)

fun <T> Observable<T>.subscribeOnComputationThread(): Observable<T> = RxExtensionsKt.subscribeOnComputationThread(this)

fun <T> Observable<T>.observeOnMainThread(): Observable<T> = RxExtensionsKt.observeOnMainThread(this)

/**
 * Subscribe on main thread
 */
fun <T> Observable<T>.subscribeOnMainThread(): Observable<T> = RxExtensionsKt.subscribeOnMainThread(this)

/**
 * The default message and a null action are passed on as they are, so the helper decides what a
 * missing action means.
 */
fun <T> Observable<T>.subscribeSafely(errorMessage: String = "Silent error occurred", action: ((T) -> Unit)? = null): Subscription =
        RxExtensionsKt.subscribeSafely(this, errorMessage, action)

/**
 * On the JVM the extension above is a static taking the same parameter types, so this twin needs
 * its own name to compile.
 */
@JvmName("subscribeSafelyOf")
fun <T> subscribeSafely(observable: Observable<T>, errorMessage: String = "Silent error occurred", callback: ((T) -> Unit)? = null): Subscription =
        RxExtensionsKt.subscribeSafely(observable, errorMessage, callback)

fun runDelayed(delay: Long, delayUnit: TimeUnit, action: () -> Unit) = RxExtensionsKt.runDelayed(delay, delayUnit, action)

val JsonElement.asStringOrNull: String?
    get() = JsonExtensionsKt.asStringOrNull(this)

val JsonElement.asJsonObjectOrNull: JsonObject?
    get() = JsonExtensionsKt.asJsonObjectOrNull(this)

val JsonElement.asStringList: List<String>?
    get() = JsonExtensionsKt.asStringList(this)

/**
 * A null element gives null at once; otherwise the result is whatever asBooleanOrNull makes of it.
 */
fun JsonElement?.booleanOrNull(): Boolean? = this?.let { JsonExtensionsKt.asBooleanOrNull(it) }

fun JsonElement?.intOrNull(): Int? = this?.let { JsonExtensionsKt.asIntOrNull(it) }

fun JsonElement?.longOrNull(): Long? = this?.let { JsonExtensionsKt.asLongOrNull(it) }

fun JsonElement?.stringOrNull(): String? = this?.let { JsonExtensionsKt.asStringOrNull(it) }

fun JsonElement?.floatListOrNull(): List<Float>? = this?.let { JsonExtensionsKt.asFloatList(it) }

/**
 * By default a null value is passed with removeIfNull false.
 */
fun JsonObject.putString(property: String, value: String?, removeIfNull: Boolean = false) =
        JsonExtensionsKt.putString(this, property, value, removeIfNull)

/**
 * Keys are removed one by one; keys that are absent or repeated leave the map unchanged.
 */
fun <K, V> MutableMap<K, V>.removeKeys(keys: Iterable<K>) = CollectionUtils.removeKeys(this, keys)

fun Int.dimColor(): Int = ColorUtils.dimColor(this)

fun Context.nearestPresetColor(color: Int): Int = ColorUtils.nearestPresetColor(this, color)

fun Number.dpToPx(): Int = DisplayUtilsKt.dpToPx(this)

/**
 * Number.dpToPx() compiles to the same static signature as this function, hence the other JVM
 * name.
 */
@JvmName("dpToPxOf")
fun dpToPx(value: Number): Int = DisplayUtilsKt.dpToPx(value)

fun markOnboardingPerformed(context: Context) = OnboardingPrefsKt.markOnboardingPerformed(context)
