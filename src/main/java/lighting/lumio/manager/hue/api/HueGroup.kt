/*
 * Builds HueGroup values from JSON: parseAll maps each key of an object to the result of parse on
 * its value.
 */
package lighting.lumio.manager.hue.api

import com.google.gson.JsonObject
import lighting.lumio.util.asStringList

data class HueGroup(val name: String, val lights: List<String>?) {

  companion object {
    /**
     * A missing "name" throws, while a missing "lights" gives null lights rather than an empty
     * list.
     */
    fun parse(json: JsonObject): HueGroup {
      return HueGroup(
          name = json["name"].asString,
          lights = json["lights"]?.asStringList)
    }

    fun parseAll(json: JsonObject): Map<String, HueGroup> {
      val groups = mutableMapOf<String, HueGroup>()
      for ((name, group) in json.entrySet()) {
        groups[name] = parse(group as JsonObject)
      }
      return groups
    }
  }

}
