/*
 * Converts light JSON to HueLight and back. parse and parseAll read every field as optional, and
 * toJson writes back only the fields that are non-null.
 */
package lighting.lumio.manager.hue.api

import com.google.gson.JsonObject
import lighting.lumio.util.asJsonObjectOrNull
import lighting.lumio.util.asStringOrNull

data class HueLight(val state: HueLightState? = null, val type: String? = null,
                    val name: String? = null, val modelid: String? = null,
                    val uniqueid: String? = null, val manufacturername: String? = null,
                    val luminaireuniqueid: String? = null, val swversion: String? = null) {

  companion object {
    fun parse(json: JsonObject): HueLight {
      // Any field may be absent. state is parsed only when its value reads as an object; otherwise
      // it stays null.
      return HueLight(
          state = json["state"]?.asJsonObjectOrNull?.let { HueLightState.parse(it) },
          type = json["type"]?.asStringOrNull,
          name = json["name"]?.asStringOrNull,
          modelid = json["modelid"]?.asStringOrNull,
          uniqueid = json["uniqueid"]?.asStringOrNull,
          manufacturername = json["manufacturername"]?.asStringOrNull,
          luminaireuniqueid = json["luminaireuniqueid"]?.asStringOrNull,
          swversion = json["swversion"]?.asStringOrNull)
    }

    fun parseAll(json: JsonObject): Map<String, HueLight> {
      val lights = mutableMapOf<String, HueLight>()
      for ((name, light) in json.entrySet()) {
        // Each key maps to its light. A value that is not a JsonObject fails the cast and aborts
        // the whole map.
        lights[name] = parse(light as JsonObject)
      }
      return lights
    }
  }

  fun toJson() = JsonObject().apply {
    // Null fields are skipped rather than written as JSON null, so a partly filled HueLight yields
    // an object with only those keys.
    state?.let { add("state", it.toJson()) }
    type?.let { addProperty("type", it) }
    name?.let { addProperty("name", it) }
    modelid?.let { addProperty("modelid", it) }
    uniqueid?.let { addProperty("uniqueid", it) }
    manufacturername?.let { addProperty("manufacturername", it) }
    luminaireuniqueid?.let { addProperty("luminaireuniqueid", it) }
    swversion?.let { addProperty("swversion", it) }
  }
}
