package lighting.lumio.bridge.sync

import com.google.gson.JsonObject
import lighting.lumio.manager.hue.api.HueLightState
import lighting.lumio.model.JsonBase
import lighting.lumio.model.LightStateRequest
import lighting.lumio.model.LightStore
import okhttp3.RequestBody

// The names HueBridgeSync uses for members of the store's transaction, the JSON models,
// HueUpdate and HueLightState.

internal fun LightStore.light(uid: String): JsonObject? = findLightByUid(uid)

internal fun LightStore.bridge(uid: String): JsonObject? = findBridgeByUid(uid)

internal fun LightStore.lightsOf(bridgeUid: String): List<JsonObject> = findLightsByBridgeUid(bridgeUid)

internal fun LightStore.removeLights(vararg lightUids: String) = removeLightsByUid(*lightUids)

internal fun LightStore.setBridgeState(bridgeUid: String, state: JsonObject) = putBridge(bridgeUid, state)

internal fun LightStore.setLightState(lightUid: String, state: JsonObject) = putLight(lightUid, state)

internal fun LightStore.lightStates(): Map<String, JsonObject> = lightsByUid

internal fun JsonBase.property(key: String): String? = getStringOrNull(key)

internal val HueUpdate.lightUid: String get() = id

internal val HueUpdate.lightUpdate: LightStateRequest get() = request

internal fun HueUpdate.copy(attempt: Int = this.attempt, body: RequestBody? = this.body, url: String? = this.url): HueUpdate =
    copy(id, request, listener, attempt, releaseDelay, body, url)

/**
 * A copy with the given values; on, effect, color mode, reachable and transition time are kept.
 */
internal fun HueLightState.copy(
    brightness: Int? = this.brightness,
    hue: Int? = this.hue,
    saturation: Int? = this.saturation,
    xy: List<Float>? = this.xy,
    colorTemperature: Int? = this.colorTemperature,
    alert: String? = this.alert
): HueLightState =
    HueLightState.`copy$default`(this, null, brightness, hue, saturation, xy, colorTemperature, alert, null, null, null, null, 0x781, null)
