/*
 * Holds a software-update status read from a JSON object, with every field nullable.
 * Companion.fromJson is the only path shown from JSON to an instance: it reads six keys, leaves
 * any absent key null and hands the nested device-type object to DeviceTypes.Companion.fromJson.
 * equals, hashCode and toString all use the same six fields, so two updates parsed from the same
 * values are equal and hash alike.
 */
package lighting.lumio.manager.hue.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kotlin.jvm.internal.Intrinsics;

import lighting.lumio.util.JsonExtensionsKt;

public final class SoftwareUpdate {

	/**
	 * Each field is a boxed type or an object so that a key missing from the JSON can stay null
	 * rather than take a default.
	 */
	private final Integer updateState;

	private final Boolean checkForUpdate;

	private final DeviceTypes deviceTypes;

	private final String url;

	private final String text;

	private final Boolean notify;

	public SoftwareUpdate(Integer updateState, Boolean checkForUpdate, DeviceTypes deviceTypes, String url, String text, Boolean notify) {
		this.updateState = updateState;
		this.checkForUpdate = checkForUpdate;
		this.deviceTypes = deviceTypes;
		this.url = url;
		this.text = text;
		this.notify = notify;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof SoftwareUpdate)) return false;

		SoftwareUpdate that = (SoftwareUpdate) other;

		// Intrinsics.areEqual counts two nulls as equal and otherwise calls equals, so a field
		// absent on both sides does not break equality.
		if (!Intrinsics.areEqual(updateState, that.updateState)) return false;
		if (!Intrinsics.areEqual(checkForUpdate, that.checkForUpdate)) return false;
		if (!Intrinsics.areEqual(deviceTypes, that.deviceTypes)) return false;
		if (!Intrinsics.areEqual(url, that.url)) return false;
		if (!Intrinsics.areEqual(text, that.text)) return false;
		if (!Intrinsics.areEqual(notify, that.notify)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Uses a 31 multiplier with null counted as 0; for example updateState 1 with all other
		// fields null gives 1 multiplied by 31 five times, 28629151.
		int result = updateState != null ? updateState.hashCode() : 0;
		result = 31 * result + (checkForUpdate != null ? checkForUpdate.hashCode() : 0);
		result = 31 * result + (deviceTypes != null ? deviceTypes.hashCode() : 0);
		result = 31 * result + (url != null ? url.hashCode() : 0);
		result = 31 * result + (text != null ? text.hashCode() : 0);
		result = 31 * result + (notify != null ? notify.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Prints the fields under the same lowercase names as the JSON keys.
		return "SoftwareUpdate(updatestate=" + updateState + ", checkforupdate=" + checkForUpdate + ", devicetypes=" + deviceTypes + ", url=" + url + ", text=" + text + ", notify=" + notify + ")";
	}

	/**
	 * Single instance that holds fromJson; this field and parser refer to the same object.
	 */
	public static final Companion Companion = new Companion();

	/** The name HueConfig reads the parser by. */
	public static final Companion parser = Companion;

	public static final class Companion {

		private Companion() {

		}

		public final SoftwareUpdate fromJson(JsonObject json) {
			Intrinsics.checkParameterIsNotNull(json, "json");

			// Gson's get returns null for an absent key, which leaves the field null; otherwise
			// the helper converts the element and its result, null included, is stored as is.
			JsonElement updateStateEl = json.get("updatestate");
			Integer updateState = updateStateEl != null ? JsonExtensionsKt.asIntOrNull(updateStateEl) : null;
			JsonElement checkForUpdateEl = json.get("checkforupdate");
			Boolean checkForUpdate = checkForUpdateEl != null ? JsonExtensionsKt.asBooleanOrNull(checkForUpdateEl) : null;
			JsonElement deviceTypesEl = json.get("devicetypes");
			JsonObject deviceTypesJson;
			// The nested object is parsed only when the element exists and the helper yields a
			// non-null JsonObject; otherwise deviceTypes stays null.
			DeviceTypes deviceTypes = (deviceTypesEl != null) && ((deviceTypesJson = JsonExtensionsKt.asJsonObjectOrNull(deviceTypesEl)) != null) ? DeviceTypes.Companion.fromJson(deviceTypesJson) : null;
			JsonElement urlEl = json.get("url");
			String url = urlEl != null ? JsonExtensionsKt.asStringOrNull(urlEl) : null;
			JsonElement textEl = json.get("text");
			String text = textEl != null ? JsonExtensionsKt.asStringOrNull(textEl) : null;
			JsonElement notifyEl = json.get("notify");
			Boolean notify = notifyEl != null ? JsonExtensionsKt.asBooleanOrNull(notifyEl) : null;

			return new SoftwareUpdate(updateState, checkForUpdate, deviceTypes, url, text, notify);
		}
	}
}
