package lighting.lumio.bridge.sync

import com.google.gson.JsonObject
import lighting.lumio.manager.hue.api.HueLightState
import lighting.lumio.model.BridgeVendor
import lighting.lumio.model.ConfigStore
import lighting.lumio.model.HueBridge
import lighting.lumio.model.LightCapability
import lighting.lumio.model.LightStore
import lighting.lumio.model.Snapshot
import okhttp3.RequestBody

// The names HueBridgeSync uses for members of the store, its transaction, the JSON models,
// HueUpdate and HueLightState.

internal fun ConfigStore.snapshot(): Snapshot = snapshot

internal fun ConfigStore.bridges(): List<HueBridge> = bridges

internal fun LightStore.lightStates(): Map<String, JsonObject> = lightStates

internal fun HueBridge.Companion.fill(raw: JsonObject, uid: String, vendor: BridgeVendor, name: String, model: String,
                                      modelId: String, block: JsonObject.() -> Unit): JsonObject =
    fillBridge(raw, uid, vendor, name, model, modelId, block)

internal fun lighting.lumio.model.HueLight.Companion.fill(raw: JsonObject, uid: String, vendor: BridgeVendor, name: String, type: LightCapability,
                                        model: String, modelId: String, bridgeUid: String?, block: JsonObject.() -> Unit): JsonObject =
    fillLight(raw, uid, vendor, name, type, model, modelId, bridgeUid, block)

internal fun HueUpdate.copy(attempt: Int = this.attempt, body: RequestBody? = this.body, url: String? = this.url): HueUpdate =
    copy(id, request, listener, attempt, releaseDelay, body, url)

/**
 * A state with only on and transition time set.
 */
internal fun HueLightState(on: Boolean?, transitionTime: Long?): HueLightState =
    HueLightState(on, null, null, null, null, null, null, null, null, null, transitionTime)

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
