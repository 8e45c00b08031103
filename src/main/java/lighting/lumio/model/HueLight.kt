/*
 * Wraps a light's JSON record in the same way as the bridge model. Companion builders write uid,
 * platform, name, type, model, modelId and bridgeUid, then let a block add extra fields, and the
 * constructor reads those fields back into typed properties. Enum fields are stored by their name
 * and parsed back with fromString. The lazy icon maps the model ID to a drawable.
 */
package lighting.lumio.model

import com.google.gson.JsonObject
import lighting.lumio.R
import lighting.lumio.util.putString

class HueLight(data: JsonObject) : JsonBase(data), HasUid {
    companion object {
        /**
         * Mutates and returns the given object, so callers can add to an existing record;
         * createLight passes a new empty one.
         */
        fun fillLight(
                raw: JsonObject,
                uid: String,
                vendor: BridgeVendor,
                name: String,
                type: LightCapability,
                model: String,
                modelId: String,
                bridgeUid: String?,
                block: (JsonObject) -> Unit): JsonObject {
            raw.addProperty("uid", uid)
            raw.addProperty("platform", vendor.name)
            raw.addProperty("name", name)
            raw.addProperty("type", type.name)
            raw.addProperty("model", model)
            raw.addProperty("modelId", modelId)
            // bridgeUid is nullable, so it goes through the putString helper rather than
            // addProperty like the other fields.
            raw.putString("bridgeUid", bridgeUid, true)
            // Runs last, so any field the block sets wins over the standard value written above.
            block(raw)
            return raw
        }

        fun createLight(
                uid: String,
                vendor: BridgeVendor,
                name: String,
                type: LightCapability,
                model: String,
                modelId: String,
                bridgeUid: String?,
                block: (JsonObject) -> Unit): JsonObject {
            return fillLight(JsonObject(), uid, vendor, name, type, model, modelId, bridgeUid, block)
        }
    }

    /**
     * These vals are read once at construction, so later edits to the JSON are not reflected in
     * them.
     */
    override val uid : String = getString("uid")
    val vendor : BridgeVendor = BridgeVendor.fromString(getString("platform"))
    val name : String = getString("name")
    val type : LightCapability = LightCapability.fromString(getString("type"))
    val model : String = getString("model")
    val modelId : String = getString("modelId")
    /**
     * Read with the nullable getter, which matches the optional bridgeUid that fillLight writes.
     */
    val bridgeUid : String? = getStringOrNull("bridgeUid")

    /**
     * Computed on first access from the uppercased model ID, so "lct010" becomes LCT010 and
     * selects the E27/B22 colour bulb image. Several model IDs share one drawable. Any ID not
     * listed, including the "Unknown" default used during migration, gets the generic outline bulb
     * icon.
     */
    val icon : Int by lazy {
         when(modelId.toUpperCase()) {
             "LCT001" -> R.drawable.hue_white_and_color_e27_b22
             "LCT002" -> R.drawable.hue_br30
             "LCT003" -> R.drawable.hue_gu10_par16
             "LCT007" -> R.drawable.hue_white_and_color_e27_b22
             "LCT010" -> R.drawable.hue_white_and_color_e27_b22
             "LCT011" -> R.drawable.hue_br30
             "LCT014" -> R.drawable.hue_white_and_color_e27_b22
             "LLC001" -> R.drawable.hue_iris
             "LLC006" -> R.drawable.hue_iris
             "LLC007" -> R.drawable.hue_aura
             "LLC010" -> R.drawable.hue_iris
             "LLC011" -> R.drawable.hue_bloom
             "LLC012" -> R.drawable.hue_bloom
             "LLC013" -> R.drawable.hue_storylight
             "LLC020" -> R.drawable.hue_go
             "LLM001" -> R.drawable.hue_white_and_color_e27_b22
             "LLM010" -> R.drawable.hue_white_e27_b22
             "LLM011" -> R.drawable.hue_white_e27_b22
             "LLM012" -> R.drawable.hue_white_e27_b22
             "LST001" -> R.drawable.hue_lightstrip
             "LST002" -> R.drawable.hue_lightstrip
             "LTW001" -> R.drawable.hue_white_e27_b22
             "LTW004" -> R.drawable.hue_white_e27_b22
             "LTW013" -> R.drawable.hue_gu10_par16
             "LTW014" -> R.drawable.hue_gu10_par16
             "LWB004" -> R.drawable.hue_white_e27_b22
             "LWB006" -> R.drawable.hue_white_e27_b22
             "LWB007" -> R.drawable.hue_white_e27_b22
             "LWB010" -> R.drawable.hue_white_e27_b22
             "LWB014" -> R.drawable.hue_white_e27_b22
             "HBL001" -> R.drawable.hue_beyond_ceiling_pendant_table
             "HBL002" -> R.drawable.hue_beyond_ceiling_pendant_table
             "HBL003" -> R.drawable.hue_beyond_ceiling_pendant_table
             "HEL001" -> R.drawable.hue_entity
             "HEL002" -> R.drawable.hue_entity
             "HIL001" -> R.drawable.hue_entity
             "HIL002" -> R.drawable.hue_entity
             "HML001" -> R.drawable.hue_phoenix_ceiling_pendant_table_wall
             "HML002" -> R.drawable.hue_phoenix_ceiling_pendant_table_wall
             "HML003" -> R.drawable.hue_phoenix_ceiling_pendant_table_wall
             "HML004" -> R.drawable.hue_phoenix_ceiling_pendant_table_wall
             "HML005" -> R.drawable.hue_phoenix_ceiling_pendant_table_wall
             "HML006" -> R.drawable.hue_phoenix_ceiling_pendant_table_wall
             else -> R.drawable.ic_lightbulb_outline_black_24dp
         }
     }
}
