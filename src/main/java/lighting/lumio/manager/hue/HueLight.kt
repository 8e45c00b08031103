/*
 * Stores one lamp of a Hue bridge as a Realm object, linking back to its bridge and holding an
 * optional state entity. getSettings derives the capability from the model string.
 * getConnectionState combines the bridge's state with the lamp's own reachable flag. getDeviceType
 * picks an icon from the model id.
 */
package lighting.lumio.manager.hue

import io.realm.RealmModel
import io.realm.annotations.RealmClass
import lighting.lumio.R
import lighting.lumio.manager.ConnectionState
import lighting.lumio.manager.LampDevice
import lighting.lumio.manager.LightCapability
import lighting.lumio.manager.LightState

/**
 * Realm model of a lamp connected to a Hue bridge
 */
@RealmClass(name = "RealmHueLight")
open class HueLight : RealmModel, HueLightManager, BridgeIdentifiable, LampDevice {
    /**
     * Separate from the primary key id below; getIndex returns this value.
     */
    @JvmField var index: String = ""
    lateinit var bridgeId: String
    @io.realm.annotations.PrimaryKey
    @JvmField var id: String = ""
    lateinit var name: String
    lateinit var model: String
    lateinit var modelId: String
    /**
     * May be null: getState then throws through the !! operator, while getConnectionState treats a
     * missing entity as unreachable.
     */
    var stateEntity: LightStateEntity? = null
    /**
     * Must be assigned before getConnectionState is called, since that method reads the bridge
     * state first.
     */
    lateinit var bridge: HueBridge

    override fun getIndex(): String = index

    override fun getId(): String = id

    override fun getDeviceName(): String = name

    /**
     * Returns the model string, the same value getSettings maps to a capability, not the primary
     * key id.
     */
    override fun getDeviceId(): String = model

    /**
     * Compares the lowercased model, so "Dimmable plug-in unit" becomes DIMMABLE and "On/Off
     * light" becomes POWER; any unlisted model yields UNKNOWN.
     */
    override fun getSettings(): LightCapability = when (model.toLowerCase()) {
            "color light" -> LightCapability.COLOR
            "dimmable light" -> LightCapability.DIMMABLE
            "extended color light" -> LightCapability.EXTENDED_COLOR
            "on/off plug-in unit", "on/off light" -> LightCapability.POWER
            "dimmable plug-in unit" -> LightCapability.DIMMABLE
            "color temperature light" -> LightCapability.COLOR_TEMPERATURE
            else -> LightCapability.UNKNOWN
        }

    override fun getState(): LightState = stateEntity!!.toSnapshot()

    override fun observeUpdates() = LampDevice.LampObservables.asObservable(this)

    // A lamp is only ready when its bridge is ready and the lamp reports itself reachable
    override fun getConnectionState(): ConnectionState {
        val parentState = bridge.getConnectionState()

        return if (parentState == ConnectionState.READY) {
            // With the bridge READY, a reachable flag of true gives READY, while false or a
            // missing state gives DISCONNECTED; any other bridge state, such as UNKNOWN, is
            // returned unchanged whatever the lamp reports.
            if (stateEntity?.reachable ?: false) ConnectionState.READY
            else ConnectionState.DISCONNECTED
        } else parentState
    }

    /**
     * Compares the uppercased model id, so "lct001" still maps to the E27/B22 color icon; several
     * ids share an icon, and any unlisted id gets the generic outline bulb.
     */
    override fun getDeviceType(): Int = when (modelId.toUpperCase()) {
        "LCT001" -> R.drawable.hue_white_and_color_e27_b22
        "LCT002" -> R.drawable.hue_br30
        "LCT003" -> R.drawable.hue_gu10_par16
        "LCT007" -> R.drawable.hue_white_and_color_e27_b22
        "LCT010" -> R.drawable.hue_white_and_color_e27_b22
        "LCT011" -> R.drawable.hue_br30

        "LCT014" -> R.drawable.hue_white_and_color_e27_b22

        "LLC001" -> R.drawable.hue_iris
        "LLC007" -> R.drawable.hue_aura
        "LLC010" -> R.drawable.hue_iris
        "LLC006" -> R.drawable.hue_iris
        "LLC012" -> R.drawable.hue_bloom
        "LLC011" -> R.drawable.hue_bloom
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

        "LWB004", "LWB006", "LWB007", "LWB010", "LWB014" -> R.drawable.hue_white_e27_b22

        "HEL001", "HEL002" -> R.drawable.hue_entity

        "HIL001", "HIL002" -> R.drawable.hue_entity

        "HML001", "HML002", "HML003", "HML004", "HML005", "HML006" -> R.drawable.hue_phoenix_ceiling_pendant_table_wall

        "HBL001", "HBL002", "HBL003" -> R.drawable.hue_beyond_ceiling_pendant_table

        else -> R.drawable.ic_lightbulb_outline_black_24dp
    }
}
