/*
 * Wraps a bridge's JSON record. Companion builders write the standard fields into a JsonObject,
 * which is then passed to the constructor, and the constructor reads those fields back into typed
 * properties. The platform field stores the vendor enum name and is parsed back with
 * BridgeVendor.fromString.
 */
package lighting.lumio.model

import com.google.gson.JsonObject
import lighting.lumio.R

class HueBridge(data: JsonObject) : JsonBase(data), HasUid {
    companion object {
        fun fillBridge(
                raw: JsonObject,
                uid: String,
                vendor: BridgeVendor,
                name: String,
                model: String,
                modelId: String,
                block: (JsonObject) -> Unit): JsonObject {
            raw.addProperty("uid", uid)
            raw.addProperty("platform", vendor.name)
            raw.addProperty("name", name)
            raw.addProperty("model", model)
            raw.addProperty("modelId", modelId)
            // The block runs after the standard fields are set, so it can add extra fields or
            // overwrite the standard ones.
            block(raw)
            return raw
        }

        fun createBridge(
                uid: String,
                vendor: BridgeVendor,
                name: String,
                model: String,
                modelId: String,
                block: (JsonObject) -> Unit): JsonObject {
            return fillBridge(JsonObject(), uid, vendor, name, model, modelId, block)
        }
    }

    override val uid : String = getString("uid")
    val vendor : BridgeVendor = BridgeVendor.fromString(getString("platform"))
    val name : String = getString("name")
    val model : String = getString("model")
    val modelId : String = getString("modelId")

    /**
     * Computed once, on first access, from the uppercased model ID: "bsb002" becomes BSB002 and
     * picks the v2 image. Any other ID falls back to the v1 image.
     */
    val icon : Int by lazy {
        when(modelId.toUpperCase()) {
            "BSB001" -> R.drawable.hue_bridge_v1
            "BSB002" -> R.drawable.hue_bridge_v2
            else -> R.drawable.hue_bridge_v1
        }
    }
}
