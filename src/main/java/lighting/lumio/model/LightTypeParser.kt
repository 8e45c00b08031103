/*
 * Copies legacy Realm rows into the store inside one repo.write block, in dependency order:
 * bridges, then lights, then rooms, then scenes. Bridges and lights get new random UUIDs but keep
 * their Realm id in an "id" field. Later steps search that field to turn Realm references into
 * uids. Rooms and scenes reuse their Realm ids as uids, so a scene's room id can serve directly as
 * its group uid.
 */
package lighting.lumio.model

import io.realm.DynamicRealm
import lighting.lumio.util.asStringOrNull
import lighting.lumio.util.putString
import java.util.UUID

/**
 * Migrates the legacy Realm bridges, lights, rooms and scenes into the [ConfigStore].
 */
object LightTypeParser {
    fun syncRealm(realm: DynamicRealm, repo: ConfigStore) {
        repo.write {
            realm.where("RealmHueBridge").findAll().forEach {
                // A new uid is generated here; the Realm id is stored alongside it so that the
                // light step can find this bridge.
                val uid = UUID.randomUUID().toString()
                val id = it.getString("id")
                val name = it.getString("name") ?: "Unknown"
                // A Realm bridge has no model field; its modelId stands for it, as in a synced bridge.
                val model = it.getString("modelId") ?: "Unknown"
                val modelId = it.getString("modelId") ?: "Unknown"
                val ip = it.getString("ip")
                val username = it.getString("username")

                addBridge(HueBridge.createBridge(uid, BridgeVendor.HUE, name, model, modelId) { raw ->
                    raw.addProperty("id", id)
                    raw.putString("username", username)
                    raw.putString("url", ip)
                })
            }
            realm.where("RealmHueLight").findAll().forEach {
                val uid = UUID.randomUUID().toString()
                val id = it.getString("id")
                val index = it.getString("index")
                val bridgeId = it.getObject("bridge").getString("id")
                // The inner it is the stored bridge JSON. The !! throws if no migrated bridge
                // carries this Realm id.
                val bridgeUid = findBridge { it["id"]?.asStringOrNull == bridgeId }!!["uid"].asString
                val name = it.getString("name") ?: "Unknown"
                val model = it.getString("model") ?: "Unknown"
                val modelId = it.getString("modelId") ?: "Unknown"
                // The capability is classified from the model string, not from modelId.
                val type = parseType(model)

                addLight(HueLight.createLight(uid, BridgeVendor.HUE, name, type, model, modelId, bridgeUid) { raw ->
                    raw.addProperty("index", index)
                    raw.addProperty("id", id)
                })
            }
            // Sorted ascending by sortPosition, so groups are added in that order.
            realm.where("RealmRoom").findAllSorted("sortPosition").forEach {
                val uid = it.getString("id")
                val name = it.getString("name")
                val lightIds = it.getList("hueLights").map { it.getString("id") }
                // Each Realm light id maps to the uid assigned in the light step; a room that
                // names a light with no match fails on the !!.
                val lightUids = lightIds.map { id -> findLight { it["id"].asString == id }!!["uid"].asString }

                addGroup(LightGroup.create(uid, name, lightUids))
            }

            realm.where("RealmScene").findAllSorted("sortPosition").forEach {
                val uid = it.getString("id")
                val name = it.getString("title")
                // Rooms kept their Realm id as their uid, so this id is already the group uid.
                val groupUid = it.getObject("realmRoom").getString("id")
                val states = it.getList("states").map {
                    SceneLightState.builder.build(
                            it.getInt("population"),
                            it.getFloat("bri"),
                            it.getFloat("hue"),
                            it.getFloat("sat"),
                            it.getFloat("ct"),
                            it.getFloat("x"),
                            it.getFloat("y"),
                            it.getInt("rgb"))
                }

                addScene(Scene.create(uid, name, groupUid, states))
            }
        }
    }

    /**
     * Lowercases the string before matching, so "Extended Color Light" yields EXTENDED_COLOR; null
     * or unlisted strings give UNKNOWN.
     */
    private fun parseType(t: String?): LightCapability =
            when(t?.toLowerCase()) {
                "on/off light" -> LightCapability.POWER
                "on/off plug-in unit" -> LightCapability.POWER
                "dimmable light" -> LightCapability.DIMMABLE
                "dimmable plug-in unit" -> LightCapability.DIMMABLE
                "color temperature light" -> LightCapability.COLOR_TEMPERATURE
                "extended color light" -> LightCapability.EXTENDED_COLOR
                "color light" -> LightCapability.COLOR
                else -> LightCapability.UNKNOWN
            }
}
