/*
 * Gives Kotlin callers extension forms of the lamp, group and id helpers, and the file-level
 * JvmName exposes them to Java as statics of ManagerExtensions. Each result is exactly what the
 * matching static returns.
 */
@file:JvmName("ManagerExtensions")

package lighting.lumio.manager

import com.github.salomonbrys.kodein.LazyKodeinAwareBase
import rx.Observable

/*
 * The lamp and id helpers as Kotlin callers import them. Each one forwards to the Java statics in
 * LampControlKt and IdSets, which Java callers keep calling.
 */

fun Iterable<Identifiable>.toIdSet(): Set<String> = IdSets.toIdSet(this)

fun <T : Identifiable, C : Iterable<T>> Observable<C>.distinctIds(): Observable<C> = LampControlKt.distinctIds(this)

/**
 * An extension's receiver compiles to its first parameter, so without this JvmName the function
 * would clash on the JVM with the distinctIds extension above.
 */
@JvmName("distinctIdsOf")
fun <T : Identifiable, C : Iterable<T>> distinctIds(observable: Observable<C>): Observable<C> = LampControlKt.distinctIds(observable)

/**
 * A reason left out is null here, but Java callers must pass it, since there is no JvmOverloads.
 */
fun Lamp.updateDevice(deviceManager: LightingManager, state: LightState, reason: String? = null): Observable<Unit> =
        LampControlKt.updateDevice(this, deviceManager, state, reason)

fun Lamp.updateDeviceByIndex(deviceManager: LightingManager, index: Int, reason: String? = null): Observable<Unit> =
        LampControlKt.updateDeviceByIndex(this, deviceManager, index, reason)

fun Lamp.togglePower(deviceManager: LightingManager, reason: String? = null): Observable<Unit> =
        LampControlKt.toggleDevice(this, deviceManager, reason)

fun Lamp.turnOnLazy(lazyKodeinAware: LazyKodeinAwareBase, reason: String? = null): Observable<Unit> =
        LampControlKt.turnOnLazy(this, lazyKodeinAware, reason)

fun LampGroup.updateGroup(deviceManager: LightingManager, reason: String? = null): Observable<Unit> =
        LampControlKt.updateGroup(this, deviceManager, reason)

/**
 * Renamed for the same JVM clash, this time with the updateGroup extension above.
 */
@JvmName("updateGroupOf")
fun updateGroup(group: LampGroup, deviceManager: LightingManager, reason: String? = null): Observable<Unit> =
        LampControlKt.updateGroup(group, deviceManager, reason)

fun LampGroup.updateGroupByValue(deviceManager: LightingManager, value: Long, reason: String? = null): Observable<Unit> =
        LampControlKt.updateGroupByValue(this, deviceManager, value, reason)
