/*
 * Stores a Hue bridge as a Realm object and exposes it through the app's generic Controller
 * interface. The connection state is kept as an enum name string and parsed back on each read. Its
 * lamps come straight from the stored light list. The icon is picked from the model id.
 */
package lighting.lumio.manager.hue

import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.RealmClass
import lighting.lumio.R
import lighting.lumio.manager.ConnectionState
import lighting.lumio.manager.Controller
import lighting.lumio.manager.Lamp

@RealmClass(name = "RealmHueBridge")
open class HueBridge : RealmModel, HueLightManager, Controller {
    @io.realm.annotations.PrimaryKey
    @JvmField var id: String = ""
    lateinit var name: String
    private var softwareVersion: String? = null
    lateinit var modelId: String
    lateinit var macAddress: String
    lateinit var ip: String

    var reachable: String? = null

    var firmware: String? = null
    var username: String? = null
    /**
     * Holds a ConnectionState name, not the enum itself; getConnectionState converts it back with
     * fromName, so writers must store ConnectionState.X.name.
     */
    var status: String = ConnectionState.UNKNOWN.name

    lateinit var hueLights: RealmList<HueLight>
    lateinit var hueGroups: RealmList<HueGroup>

    override fun getId(): String = id

    override fun getDeviceName(): String = name

    /**
     * The bridge id, by which a searched bridge is looked up among the stored ones.
     */
    override fun getDeviceId(): String? = id

    override fun getConnectionState(): ConnectionState = ConnectionState.fromName(status)

    override fun getLights(): List<Lamp> = hueLights

    override fun observeUpdates() = Controller.ControlObservables.asObservable(this)

    /**
     * Matches the uppercased model id, so "bsb002" also gives the v2 icon; any other model falls
     * back to the v1 drawable.
     */
    override fun getDeviceType(): Int = when (modelId.toUpperCase()) {
        "BSB002" -> R.drawable.hue_bridge_v2
        "BSB001" -> R.drawable.hue_bridge_v1
        else -> R.drawable.hue_bridge_v1
    }
}
