/*
 * Defines an in-memory store of records held as Gson JsonObjects: lists of bridges, groups, lights
 * and scenes, plus per-uid state maps for bridges and lights. DefaultImpls holds shared method
 * bodies written only against the getters, each taking the store as its first argument. Lookups
 * scan a list with a predicate and return the first match, a filtered copy, or null. The add
 * methods append to a getter's list, and removeLights edits lights, group arrays and light states
 * together. Records link through the string fields "uid", "bridgeUid" and a "lightUids" array on
 * groups.
 */
package lighting.lumio.model;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lighting.lumio.util.CollectionUtils;
import lighting.lumio.util.JsonExtensionsKt;

/**
 * Getters must return the live, mutable collections, because the default add and remove methods
 * change them in place and never set them back.
 */
public interface LightStore {
	List<JsonObject> getBridges();

	/**
	 * Returns the first bridge the predicate accepts, or null.
	 */
	JsonObject findBridge(Function1<? super JsonObject, Boolean> predicate);

	JsonObject findBridgeByUid(String uid);

	List<JsonObject> getGroups();

	JsonObject findLightByUid(String uid);

	List<JsonObject> getLights();

	JsonObject findLight(Function1<? super JsonObject, Boolean> predicate);

	/**
	 * Returns a new list, so changing it leaves the store unchanged.
	 */
	List<JsonObject> filterLights(Function1<? super JsonObject, Boolean> predicate);

	List<JsonObject> findLightsByBridgeUid(String bridgeUid);

	List<JsonObject> getScenes();

	/**
	 * Map from bridge uid to its state object, edited in place by setBridgeState.
	 */
	Map<String, JsonObject> getBridgeStates();

	Map<String, JsonObject> getLightStates();

	void addBridge(JsonObject bridge);

	void addGroup(JsonObject group);

	void addLight(JsonObject light);

	void addScene(JsonObject scene);

	/**
	 * Removes lights by uid from the light list, the group arrays and the light states.
	 */
	void removeLights(Set<String> lightUids);

	void removeLights(String... lightUids);

	void setBridgeState(String bridgeUid, JsonObject state);

	void setLightState(String lightUid, JsonObject state);

	public static final class DefaultImpls {
		/**
		 * Scans getBridges in list order and returns the first accepted bridge, so with duplicate
		 * uids the earliest entry wins. No match, or an empty list, gives null.
		 */
		public static JsonObject findBridge(LightStore store, Function1<? super JsonObject, Boolean> predicate) {
			Intrinsics.checkParameterIsNotNull(predicate, "predicate");

			Iterator<JsonObject> iterator = store.getBridges().iterator();
			while(iterator.hasNext()) {
				JsonObject element = iterator.next();
				if(predicate.invoke(element)) {
					return element;
				}
			}

			return null;
		}

		/**
		 * Same first-match scan as findBridge, over getLights.
		 */
		public static JsonObject findLight(LightStore store, Function1<? super JsonObject, Boolean> predicate) {
			Intrinsics.checkParameterIsNotNull(predicate, "predicate");

			Iterator<JsonObject> iterator = store.getLights().iterator();
			while(iterator.hasNext()) {
				JsonObject element = iterator.next();
				if(predicate.invoke(element)) {
					return element;
				}
			}

			return null;
		}

		/**
		 * Matches by exact string equality on the "uid" field and goes through store.findBridge,
		 * so an implementation's own findBridge is used.
		 */
		public static JsonObject findBridgeByUid(LightStore store, final String uid) {
			Intrinsics.checkParameterIsNotNull(uid, "uid");

			final class UidPredicate extends Lambda implements Function1 {
				@Override
				public Object invoke(Object value) {
					return Boolean.valueOf(this.matches((JsonObject) value));
				}

				public final boolean matches(JsonObject it) {
					Intrinsics.checkParameterIsNotNull(it, "it");

					JsonElement element = it.get("uid");
					// A record without "uid" doesn't match.
					if (element == null) return false;
					// A "uid" whose asStringOrNull value is null never equals the non-null uid
					// argument.
					return Intrinsics.areEqual(uid, JsonExtensionsKt.asStringOrNull(element));
				}

				UidPredicate() {
					super(1);
				}
			}
			return store.findBridge((Function1) new UidPredicate());
		}

		public static JsonObject findLightByUid(LightStore store, final String uid) {
			Intrinsics.checkParameterIsNotNull(uid, "uid");

			final class UidPredicate extends Lambda implements Function1 {
				@Override
				public Object invoke(Object value) {
					return Boolean.valueOf(this.matches((JsonObject) value));
				}

				public final boolean matches(JsonObject it) {
					Intrinsics.checkParameterIsNotNull(it, "it");

					JsonElement element = it.get("uid");
					// A record without "uid" doesn't match.
					if (element == null) return false;
					return Intrinsics.areEqual(uid, JsonExtensionsKt.asStringOrNull(element));
				}

				UidPredicate() {
					super(1);
				}
			}
			return store.findLight((Function1) new UidPredicate());
		}

		/**
		 * Collects matches into a fresh ArrayList in list order. An empty store or no match
		 * returns an empty list, never null.
		 */
		public static List<JsonObject> filterLights(LightStore store, Function1<? super JsonObject, Boolean> predicate) {
			Intrinsics.checkParameterIsNotNull(predicate, "predicate");

			List<JsonObject> destination = new ArrayList<>();

			for(JsonObject element : store.getLights()) {
				if(predicate.invoke(element)) {
					destination.add(element);
				}
			}

			return destination;
		}

		/**
		 * Selects lights whose "bridgeUid" string equals the given uid, through
		 * store.filterLights.
		 */
		public static List<JsonObject> findLightsByBridgeUid(LightStore store, final String bridgeUid) {
			Intrinsics.checkParameterIsNotNull(bridgeUid, "bridgeUid");

			final class BridgeUidPredicate extends Lambda implements Function1 {
				@Override
				public Object invoke(Object value) {
					return Boolean.valueOf(this.matches((JsonObject) value));
				}

				public final boolean matches(JsonObject it) {
					Intrinsics.checkParameterIsNotNull(it, "it");

					JsonElement element = it.get("bridgeUid");
					// A record without "bridgeUid" doesn't match.
					if (element == null) return false;
					return Intrinsics.areEqual(bridgeUid, JsonExtensionsKt.asStringOrNull(element));
				}

				BridgeUidPredicate() {
					super(1);
				}
			}
			return store.filterLights((Function1) new BridgeUidPredicate());
		}

		/**
		 * Appends to the live list from getLights without checking for an existing uid. Adding the
		 * same light twice stores two entries, and findLightByUid returns the first.
		 */
		public static void addLight(LightStore store, JsonObject light) {
			Intrinsics.checkParameterIsNotNull(light, "light");

			store.getLights().add(light);
		}

		public static void addGroup(LightStore store, JsonObject group) {
			Intrinsics.checkParameterIsNotNull(group, "group");

			store.getGroups().add(group);
		}

		public static void addBridge(LightStore store, JsonObject bridge) {
			Intrinsics.checkParameterIsNotNull(bridge, "bridge");

			store.getBridges().add(bridge);
		}

		public static void addScene(LightStore store, JsonObject scene) {
			Intrinsics.checkParameterIsNotNull(scene, "scene");

			store.getScenes().add(scene);
		}

		/**
		 * The array becomes a set, so repeated uids collapse to one. An empty array returns before
		 * the set overload is called.
		 */
		public static void removeLights(LightStore store, String... lightUids) {
			Intrinsics.checkParameterIsNotNull(lightUids, "lightUids");

			if(lightUids.length == 0) {
				return;
			} else {
				store.removeLights(ArraysKt.toSet(lightUids));
			}
		}

		/**
		 * Removes the given uids in three places: the light list, every group's "lightUids" array,
		 * and the lightStates map. All three must be updated together to stay consistent. An empty
		 * set changes nothing.
		 */
		public static void removeLights(LightStore store, final Set<String> lightUids) {
			Intrinsics.checkParameterIsNotNull(lightUids, "lightUids");

			if(lightUids.isEmpty()) {
				return;
			}

			final class LightUidPredicate extends Lambda implements Function1 {
				@Override
				public Object invoke(Object value) {
					return Boolean.valueOf(this.matches((JsonObject) value));
				}

				public final boolean matches(JsonObject it) {
					Intrinsics.checkParameterIsNotNull(it, "it");

					JsonElement element = it.get("uid");
					// A record without "uid" doesn't match.
					if (element == null) return false;
					// Marks each light whose "uid" string is in the set for removal. A uid read as
					// null matches only if the set itself contains null.
					return CollectionsKt.contains(lightUids, JsonExtensionsKt.asStringOrNull(element));
				}

				LightUidPredicate() {
					super(1);
				}
			}
			// removeAll drops every matching light from the live list, not just the first.
			CollectionsKt.removeAll(store.getLights(), (Function1) new LightUidPredicate());

			Iterator<JsonObject> iterator = store.getGroups().iterator();
			while(iterator.hasNext()) {
				// Groups with no "lightUids" field, or one for which asJsonArrayOrNull gives null,
				// are skipped.
				JsonElement groupLightUids = iterator.next().get("lightUids");
				if(groupLightUids != null) {
					JsonArray array = JsonExtensionsKt.asJsonArrayOrNull(groupLightUids);
					if(array != null) {
						final class ElementUidPredicate extends Lambda implements Function1 {
							@Override
							public Object invoke(Object value) {
								return Boolean.valueOf(this.matches((JsonElement) value));
							}

							public final boolean matches(JsonElement it) {
								Intrinsics.checkExpressionValueIsNotNull(it, "it");
								return CollectionsKt.contains(lightUids, JsonExtensionsKt.asStringOrNull(it));
							}

							ElementUidPredicate() {
								super(1);
							}
						}
						// Deletes matching uid entries inside each group's array in place. A group
						// can end up with an empty array, but it stays in the group list.
						CollectionsKt.removeAll((Iterable)array, (Function1) new ElementUidPredicate());
					}
				}
			}

			CollectionUtils.removeKeys(store.getLightStates(), lightUids);
		}

		/**
		 * A null state removes the key instead of storing null. setBridgeState follows the same rule.
		 */
		public static void setLightState(LightStore store, String lightUid, JsonObject state) {
			Intrinsics.checkParameterIsNotNull(lightUid, "lightUid");

			if(state == null) {
				store.getLightStates().remove(lightUid);
			} else {
				store.getLightStates().put(lightUid, state);
			}

		}

		public static void setBridgeState(LightStore store, String bridgeUid, JsonObject state) {
			Intrinsics.checkParameterIsNotNull(bridgeUid, "bridgeUid");

			if(state == null) {
				store.getBridgeStates().remove(bridgeUid);
			} else {
				store.getBridgeStates().put(bridgeUid, state);
			}

		}
	}


}
