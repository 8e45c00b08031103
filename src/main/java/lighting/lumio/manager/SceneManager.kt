package lighting.lumio.manager

import android.content.Context
import com.github.salomonbrys.kodein.LazyKodein
import com.github.salomonbrys.kodein.LazyKodeinAware
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import io.realm.Realm
import io.realm.RealmCollection
import io.realm.RealmList
import io.realm.RealmObject
import lighting.lumio.manager.hue.HueLight
import lighting.lumio.util.asObservableInTransaction
import lighting.lumio.util.asSingle
import rx.Observable
import rx.lang.kotlin.mergeDelayError
import java.util.UUID

/**
 * Manages scenes - the colours a room's lamps take together
 */
class SceneManager(private val context: Context) : LazyKodeinAware {

    override val kodein: LazyKodein = LazyKodein(context.appKodein)

    private val lightingManager: LightingManager by instance()
    private val realm: Realm by instance()

    /**
     * Sets the scene's colours on its room's lamps. A scene that holds its lamps' own states gives
     * each lamp its state; otherwise the lamps take the scene's colours in turn. A lamp that
     * another owner holds fails the whole call once the other lamps are set.
     */
    fun applyScene(scene: DeviceInfo): Observable<Unit> {
        return Observable.defer {
            val stored = realm.where(SceneEntity::class.java).equalTo("id", scene.id).findFirst()
            val changes = when {
                stored == null -> emptyList()
                stored.lights.isNotEmpty() -> stored.lights.map { Pair<Lamp, LightState>(it.hueLight, it.state.toState()) }
                else -> {
                    val states = stored.states.sortedBy { it.lightType }.map { it.toState() }
                    if (states.isEmpty()) emptyList()
                    else stored.room.lamps.mapIndexed { index, lamp -> Pair(lamp, states[index % states.size]) }
                }
            }
            changes.map { (lamp, state) -> lightingManager.setLightState(lamp, state) }
                    .mergeDelayError()
                    .lastOrDefault(Unit)
        }
    }

    /**
     * Sets a scene's sort position.
     * @return Observable that emits the scene id, or null when no scene has this id.
     */
    fun setSceneTimestamp(sceneId: String, position: Int): Observable<String?> {
        return realm.asSingle().flatMap {
            it.asObservableInTransaction { realm ->
                realm.where(SceneEntity::class.java).equalTo("id", sceneId).findFirst()?.let { scene ->
                    scene.sortPosition = position.toLong()
                    scene.id
                }
            }
        }
    }

    /**
     * Deletes the given scenes with the lamp states they hold.
     */
    fun deleteScenes(scenes: Collection<DeviceInfo>): Observable<Unit> {
        val sceneIds = scenes.map { it.id }.toTypedArray()
        // Realm's `in` rejects an empty array.
        return if (sceneIds.isEmpty()) Observable.just(Unit) else realm.asSingle().flatMap {
            it.asObservableInTransaction { realm ->
                realm.where(SceneEntity::class.java).`in`("id", sceneIds).findAll().toList().forEach { deleteScene(it) }
            }
        }
    }

    /**
     * Creates a scene in the room that holds the current state of each of the room's lamps.
     * @return Observable that emits the new scene's id.
     */
    fun createScene(roomId: String, name: String): Observable<String> {
        return realm.asSingle().flatMap {
            it.asObservableInTransaction { realm ->
                val room = realm.where(RoomEntity::class.java).equalTo("id", roomId).findFirst()
                        ?: throw IllegalArgumentException("No room with id $roomId")
                val scene = realm.createObject(SceneEntity::class.java, UUID.randomUUID().toString())
                scene.title = name
                scene.room = room
                room.hueLights.forEach { light ->
                    val state = realm.createObject(LightStateRecord::class.java)
                    state.setId(UUID.randomUUID().toString())
                    state.applyState(light.getState())
                    val entry = realm.createObject(SceneLightEntry::class.java)
                    entry.hueLight = light
                    entry.state = state
                    scene.lights.add(entry)
                }
                room.realmScenes.add(scene)
                scene.id
            }
        }
    }

    /**
     * Renames a scene.
     * @return Observable that emits the scene id.
     */
    fun renameScene(sceneId: String, name: String): Observable<String> {
        return realm.asSingle().flatMap {
            it.asObservableInTransaction { realm ->
                val scene = realm.where(SceneEntity::class.java).equalTo("id", sceneId).findFirst()
                        ?: throw IllegalArgumentException("No scene with id $sceneId")
                scene.title = name
                scene.id
            }
        }
    }

    companion object {

        /**
         * Drops the given lights from every scene that holds a state for them. Runs inside a
         * write transaction.
         */
        @JvmStatic
        fun removeReferences(realm: Realm, lights: RealmCollection<HueLight>) {
            val lightIds = lights.map { it.id }.toSet()
            realm.where(SceneEntity::class.java).findAll().forEach { scene ->
                scene.lights.filter { it.hueLight.id in lightIds }.forEach { entry ->
                    scene.lights.remove(entry)
                    RealmObject.deleteFromRealm(entry.state)
                    RealmObject.deleteFromRealm(entry)
                }
            }
        }

        /**
         * Deletes the scenes of a room that is being deleted. Runs inside a write transaction.
         */
        @JvmStatic
        fun removeSceneReferences(scenes: RealmList<SceneEntity>) {
            scenes.toList().forEach { deleteScene(it) }
        }

        /**
         * Deletes a scene and the lamp states it holds. Its colours are kept: a scene made from a
         * template shares them with the template.
         */
        private fun deleteScene(scene: SceneEntity) {
            scene.room.realmScenes.remove(scene)
            scene.lights.toList().forEach { entry ->
                RealmObject.deleteFromRealm(entry.state)
                RealmObject.deleteFromRealm(entry)
            }
            RealmObject.deleteFromRealm(scene)
        }
    }
}
