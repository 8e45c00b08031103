package lighting.lumio.bridge.sync

import com.google.gson.JsonObject
import lighting.lumio.manager.hue.LightStateEntity
import lighting.lumio.model.LightStatus
import lighting.lumio.model.Xy

/**
 * The last known state of one light in the bridge's units (bri 1..254, hue 0..65535, sat 0..254,
 * ct in mired, transition time in steps of 100 ms), merged from synced full states and from the
 * bridge's replies to updates.
 */
class CachedLightState {
    var on: Boolean? = null
    var brightness: Int? = null
    var hue: Int? = null
    var saturation: Int? = null
    var x: Float? = null
    var y: Float? = null
    var colorTemperature: Int? = null
    var alert: String? = null
    var effect: String? = null
    var colorMode: String? = null
    var reachable: Boolean? = null
    var transitionTime: Long? = null
    var timestamp: Long? = null

    /**
     * The stored light state (LightStatus) in the app's units: brightness and saturation 0..1, hue
     * in degrees, temperature in Kelvin, transition time in milliseconds from timestamp. Only the
     * values of the light's color mode are given, so the state shows the color the light shows.
     */
    fun toJson(): JsonObject {
        val unitBrightness = brightness?.let { it / 254f }
        var unitHue: Float? = null
        var unitSaturation: Float? = null
        var kelvin: Float? = null
        var cieX: Float? = null
        var cieY: Float? = null
        when (colorMode) {
            "hs" -> {
                unitHue = hue?.let { it * 360f / 65535 }
                unitSaturation = saturation?.let { it / 254f }
            }
            "xy" -> {
                cieX = x
                cieY = y
            }
            "ct" -> kelvin = colorTemperature?.let { 1000000f / it }
        }
        return LightStatus.create(reachable == true, true, on, unitBrightness, unitHue, unitSaturation, kelvin,
                cieX, cieY, null, alert?.let { it != "none" }, transitionTime?.let { it * 100 }, timestamp)
    }

    /**
     * Converters from the app's units to the bridge's.
     */
    companion object {
        fun toBrightness(brightness: Float): Int = LightStateEntity.converter.unitToBri(brightness)

        fun toHue(hue: Float): Int = LightStateEntity.converter.hueToApi(hue)

        fun toSaturation(saturation: Float): Int = LightStateEntity.converter.unitToSat(saturation)

        fun toColorTemperature(kelvin: Float): Int = LightStateEntity.converter.kelvinToMired(kelvin)

        fun toXy(xy: Xy): List<Float> = listOf(xy.x, xy.y)
    }
}
