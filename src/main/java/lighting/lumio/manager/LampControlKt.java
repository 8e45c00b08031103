/*
 * Helpers that drive lamps and groups through a LightingManager. Every power or state change ends
 * in setLightState: a single-lamp call returns that one stream, while a call on many lamps merges
 * the per-lamp streams into one result. The lazy variants first resolve the manager from a Kodein
 * container. Each $default variant replaces the reason with null when its mask bit is set, then
 * calls the full method.
 */
package lighting.lumio.manager;

import com.github.salomonbrys.kodein.LazyKodeinAwareBase;
import com.github.salomonbrys.kodein.LazyKt;
import com.github.salomonbrys.kodein.TypeReference;
import rx.Observable;
import rx.Single;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class LampControlKt {

	/** Emits only when the set of item ids changes. */
	public static final <T extends Identifiable, C extends Iterable<? extends T>> Observable<C> distinctIds(Observable<C> source) {
		Intrinsics.checkParameterIsNotNull(source, "$receiver");
		// Successive lists are compared by their id sets, so [a, b] followed by [b, a] or by an
		// updated [a, b] is dropped, while [a] followed by [a, b] passes.
		Observable ids = source.distinctUntilChanged(IdSetMapper.INSTANCE);
		Intrinsics.checkExpressionValueIsNotNull(ids, "distinctUntilChanged { l…> item.id }.toHashSet() }");
		return ids;
	}

	private static final LightingManager resolveDeviceManager(LazyKodeinAwareBase lazyKodeinAware) {
		// Looks up the LightingManager bound in the Kodein container on every call; this method
		// keeps no reference to it.
		return LazyKt.Instance(lazyKodeinAware.getKodein(), new TypeReference<LightingManager>() {}, null).getValue();
	}

	public static final Single<Unit> pairLazily(Device device, LazyKodeinAwareBase lazyKodeinAware) {
		Intrinsics.checkParameterIsNotNull(device, "$receiver");
		Intrinsics.checkParameterIsNotNull(lazyKodeinAware, "lazyKodeinAware");
		return resolveDeviceManager(lazyKodeinAware).pairDevice(device);
	}

	public static Observable updateDevice$default(Lamp lamp, LightingManager deviceManager, LightState state, String reason, int mask, Object marker) {
		// Bit 4 of mask marks the reason as omitted and makes it null; the other bits and marker
		// are ignored.
		return updateDevice(lamp, deviceManager, state, (mask & 4) != 0 ? (String) null : reason);
	}

	public static final Observable<Unit> updateDevice(Lamp lamp, LightingManager deviceManager, LightState state, String reason) {
		Intrinsics.checkParameterIsNotNull(lamp, "$receiver");
		Intrinsics.checkParameterIsNotNull(deviceManager, "deviceManager");
		Intrinsics.checkParameterIsNotNull(state, "state");
		// Hands this lamp, the state and the reason to the manager and returns its stream
		// unchanged.
		return deviceManager.setLightState(lamp, state, reason);
	}

	public static final Observable<Unit> updateDevices(Iterable<? extends Lamp> lamps, LightingManager deviceManager, LightState state, String reason) {
		Intrinsics.checkParameterIsNotNull(lamps, "$receiver");
		Intrinsics.checkParameterIsNotNull(deviceManager, "deviceManager");
		Intrinsics.checkParameterIsNotNull(state, "state");
		// One setLightState stream per lamp, in iteration order, each with the same state and
		// reason.
		Collection collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(lamps, 10));
		Iterator iterator = lamps.iterator();

		while(iterator.hasNext()) {
			Lamp it = (Lamp)iterator.next();
			collection.add(deviceManager.setLightState(it, state, reason));
		}

		// mergeDelayError runs all lamp streams together and holds any error until the rest
		// finish, so one failing lamp doesn't cut off the others. lastOrDefault(null) reduces the
		// merge to one item: the last one emitted, or null when nothing emits, as with an empty
		// lamp list.
		Observable result = rx.lang.kotlin.ObservablesKt.mergeDelayError(collection).lastOrDefault(null);
		Intrinsics.checkExpressionValueIsNotNull(result, "map { deviceManager.upda…ror().lastOrDefault(null)");
		return result;
	}

	public static Observable updateDeviceByIndex$default(Lamp lamp, LightingManager deviceManager, int index, String reason, int mask, Object marker) {
		return updateDeviceByIndex(lamp, deviceManager, index, (mask & 4) != 0 ? (String) null : reason);
	}

	public static final Observable<Unit> updateDeviceByIndex(Lamp lamp, LightingManager deviceManager, int index, String reason) {
		Intrinsics.checkParameterIsNotNull(lamp, "$receiver");
		Intrinsics.checkParameterIsNotNull(deviceManager, "deviceManager");
		// ofIndex builds the state from the index, then the single-lamp path sends it.
		return updateDevice(lamp, deviceManager, LightState.Companion.ofIndex(index), reason);
	}

	public static final boolean anyOn(Iterable<? extends Lamp> lamps) {
		Intrinsics.checkParameterIsNotNull(lamps, "$receiver");
		Iterator it = lamps.iterator();

		// Stops at the first lamp that is on; if the iterator runs out first it is set to null, so
		// a non-null iterator means a match and an empty iterable gives false.
		do {
			if(!it.hasNext()) {
				it = null;
				break;
			}
		} while(!((Lamp)it.next()).getState().isOn());

		return it != null;
	}

	public static final boolean anyOff(Iterable<? extends Lamp> lamps) {
		Intrinsics.checkParameterIsNotNull(lamps, "$receiver");
		Iterator it = lamps.iterator();

		// Same scan as anyOn with the test inverted: it stops at the first lamp that is off, and
		// an empty iterable gives false.
		do {
			if(!it.hasNext()) {
				it = null;
				break;
			}
		} while(!(!((Lamp)it.next()).getState().isOn()));

		return it != null;
	}

	public static Observable syncDevices$default(Iterable lamps, LightingManager deviceManager, String reason, int mask, Object marker) {
		return syncDevices(lamps, deviceManager, (mask & 2) != 0 ? (String) null : reason);
	}

	public static final Observable<Unit> syncDevices(Iterable<? extends Lamp> lamps, LightingManager deviceManager, String reason) {
		Intrinsics.checkParameterIsNotNull(lamps, "$receiver");
		Intrinsics.checkParameterIsNotNull(deviceManager, "deviceManager");
		// True when at least one lamp is off, false when all are on or there are no lamps; through
		// ofPower this one flag becomes the state sent to every lamp, so lamps in mixed states all
		// get the same power state.
		boolean anyOff = anyOff(lamps);
		return updateDevices(lamps, deviceManager, LightState.Companion.ofPower(anyOff), reason);
	}

	public static final Observable<Unit> updateDevicesByValue(Iterable<? extends Lamp> lamps, LightingManager deviceManager, long value, String reason) {
		Intrinsics.checkParameterIsNotNull(lamps, "$receiver");
		Intrinsics.checkParameterIsNotNull(deviceManager, "deviceManager");
		// ofValue builds one state from value, and every lamp gets that same state.
		return updateDevices(lamps, deviceManager, LightState.Companion.ofValue(value), reason);
	}

	public static final Observable<Unit> updateGroup(LampGroup group, LightingManager deviceManager, String reason) {
		Intrinsics.checkParameterIsNotNull(group, "$receiver");
		Intrinsics.checkParameterIsNotNull(deviceManager, "deviceManager");
		// The group is synced through its lamp list, so the shared power state depends on whether
		// any of its lamps is off.
		return syncDevices(group.getLamps(), deviceManager, reason);
	}

	public static Observable updateGroup$default(LampGroup group, LightingManager deviceManager, String reason, int mask, Object marker) {
		return updateGroup(group, deviceManager, (mask & 2) != 0 ? (String) null : reason);
	}

	public static final Observable<Unit> updateGroupByValue(LampGroup group, LightingManager deviceManager, long value, String reason) {
		Intrinsics.checkParameterIsNotNull(group, "$receiver");
		Intrinsics.checkParameterIsNotNull(deviceManager, "deviceManager");
		return updateDevicesByValue(group.getLamps(), deviceManager, value, reason);
	}

	public static Observable updateGroupByValue$default(LampGroup group, LightingManager deviceManager, long value, String reason, int mask, Object marker) {
		return updateGroupByValue(group, deviceManager, value, (mask & 4) != 0 ? (String) null : reason);
	}

	public static final Observable<Unit> toggleDevice(Lamp lamp, LightingManager deviceManager, String reason) {
		Intrinsics.checkParameterIsNotNull(lamp, "$receiver");
		Intrinsics.checkParameterIsNotNull(deviceManager, "deviceManager");
		// Passes ofPower the opposite of the power state this Lamp object holds at call time.
		return updateDevice(lamp, deviceManager, LightState.Companion.ofPower(!lamp.getState().isOn()), reason);
	}

	public static Observable toggleDevice$default(Lamp lamp, LightingManager deviceManager, String reason, int mask, Object marker) {
		return toggleDevice(lamp, deviceManager, (mask & 2) != 0 ? (String) null : reason);
	}

	/** The name the tiles call toggleDevice$default by. */
	public static Observable togglePower$default(Lamp lamp, LightingManager deviceManager, String reason, int mask, Object marker) {
		return toggleDevice$default(lamp, deviceManager, reason, mask, marker);
	}

	public static final Observable<Unit> turnOn(Lamp lamp, LightingManager deviceManager, String reason) {
		Intrinsics.checkParameterIsNotNull(lamp, "$receiver");
		Intrinsics.checkParameterIsNotNull(deviceManager, "deviceManager");
		// Sends this lamp alone a state whose first and ninth arguments are true and the rest
		// null, without reading the lamp's current state.
		return deviceManager.setLightState(lamp, new LightState(true, null, null, null, null, null, null, null, Boolean.valueOf(true), null, null, 1790, null), reason);
	}

	public static Observable turnOnLazy$default(Lamp lamp, LazyKodeinAwareBase lazyKodeinAware, String reason, int mask, Object marker) {
		return turnOnLazy(lamp, lazyKodeinAware, (mask & 2) != 0 ? (String) null : reason);
	}

	public static final Observable<Unit> turnOnLazy(Lamp lamp, LazyKodeinAwareBase lazyKodeinAware, String reason) {
		Intrinsics.checkParameterIsNotNull(lamp, "$receiver");
		Intrinsics.checkParameterIsNotNull(lazyKodeinAware, "lazyKodeinAware");
		// Resolves the manager from Kodein first, then turns the lamp on as turnOn does.
		return turnOn(lamp, resolveDeviceManager(lazyKodeinAware), reason);
	}
}
