/*
 * Stores rooms as RoomEntity records in Realm and edits them there, and passes through the lamp
 * groups reported by HueDeviceManager. Results come back as RxJava Observables. Every create path
 * ends in createRoomWithIds, every edit in updateRoom and every delete in deleteRoomsByIds, and
 * each works on sets of lamp ids built with toIdSet. The Realm and the managers come from Kodein
 * lazily, on first access. The members at the end of the class forward to the earlier methods
 * under other names.
 */
package lighting.lumio.manager

import android.content.Context
import android.graphics.Color
import com.github.salomonbrys.kodein.LazyKodein
import com.github.salomonbrys.kodein.LazyKodeinAware
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import io.realm.Realm
import io.realm.RealmCollection
import lighting.lumio.manager.hue.HueDeviceManager
import lighting.lumio.manager.hue.HueLight
import lighting.lumio.util.asObservableInTransaction
import lighting.lumio.util.asSingle
import lighting.lumio.util.observeAll
import lighting.lumio.util.observeObject
import lighting.lumio.util.subscribeOnMainThread
import lighting.lumio.util.upsertObject
import lighting.lumio.util.upsertObservable
import rx.Observable
import java.util.UUID

/**
 * Manages rooms - groups of lamps and scenes
 */
class RoomManager(private val context: Context) : LazyKodeinAware {

    /**
     * Built from the application's Kodein, so the three injected properties below are resolved
     * only when first read.
     */
    override val kodein: LazyKodein = LazyKodein(context.appKodein)

    private val deviceManager: DeviceManager by instance()
    private val realm: Realm by instance()
    private val hueDeviceManager: HueDeviceManager by instance()

    /**
     * Returns the rooms known to the Hue device manager.
     */
    fun getRooms(): Observable<List<LampGroup>> {
        return hueDeviceManager.groups
    }

    /**
     * Returns all rooms stored in Realm.
     */
    fun getAllRooms(): Observable<List<Room>> {
        return realm.asSingle().flatMap { it.observeAll(RoomEntity::class.java) }
    }

    fun getRoomById(id: String): Observable<Room?> {
        return realm.asSingle()
                .flatMap { it.observeObject(RoomEntity::class.java) { it.equalTo("id", id) } }
    }

    fun createRoomFrom(room: LampGroup): Observable<String> {
        return createRoom(room.name, room.lamps)
    }

    /**
     * Creates a new room with given name and lamps.
     */
    fun createRoom(name: String, lamps: Iterable<Lamp>?): Observable<String> {
        return createRoomWithIds(name, lamps?.toIdSet())
    }

    fun createOrUpdateRoom(roomName: String, roomLights: Iterable<Lamp>, id: String?): Observable<String> {
        return if (id == null) {
            createRoom(roomName, roomLights)
        } else {
            // update emits null when no stored room has this id, so a new room is created instead,
            // and it does not take over the given id.
            update(id, roomName, roomLights).flatMap { if (it == null) createRoom(roomName, roomLights) else Observable.just(it) }
        }
    }

    fun update(roomId: String, name: String?, lamps: Iterable<Lamp>?): Observable<String?> {
        return updateRoom(roomId, name, lamps?.toIdSet())
    }

    /**
     * Sets a room's sort position
     * @param id unique room id
     * @param sortPosition new value
     * @return Observable that emits the room id of the modified room.
     */
    fun setSortPosition(id: String, sortPosition: Long): Observable<String> {
        // The lambda sets the sort position and returns the id, which becomes the emitted value.
        return realm.upsertObservable(RoomEntity::class.java, "id", id) { realm, item ->
            item.sortPosition = sortPosition
            item.id
        }
    }

    fun createRoomWithIds(name: String, lampIds: Set<String>?): Observable<String> {
        return realm.upsertObject(RoomEntity::class.java) { realm, item ->
            item.let {
                it.name = name
                it.position = Color.BLACK
                // Skipped for null or empty sets; ids that match no stored HueLight are dropped by
                // the in query.
                if (lampIds != null && lampIds.isNotEmpty()) it.hueLights.addAll(realm.where(HueLight::class.java).`in`("id", lampIds.toTypedArray()).findAll())
                // Every stored scene template becomes one SceneEntity keyed by a random UUID,
                // linked back to the new room through room and added to its realmScenes, so a room
                // starts with one scene per template.
                realm.where(RealmSceneTemplate::class.java).findAll().map { template ->
                    realm.createObject(SceneEntity::class.java, UUID.randomUUID().toString()).apply {
                        title = template.sceneTitle
                        states.addAll(template.states)
                        room = item
                    }
                }.let { item.realmScenes.addAll(it) }
                // This id is the value the returned Observable emits.
                item.id
            }
        }
    }

    fun updateRoom(roomId: String, name: String? = null, lampIds: Set<String>? = null): Observable<String?> {
        return realm.asSingle().flatMap {
            it.asObservableInTransaction { realm ->
                realm.where(RoomEntity::class.java).equalTo("id", roomId).findFirst()?.let { item ->
                    name?.let { item.name = name }
                    // A null set leaves the lights as they are; an empty set removes them all.
                    lampIds?.let {
                        // lights that are no longer part of the room, or all lights if the room is emptied
                        val target: RealmCollection<HueLight> = if (lampIds.isNotEmpty()) item.hueLights.where().not().`in`("id", lampIds.toTypedArray()).findAll() else item.hueLights
                        SceneManager.removeReferences(realm, target)
                        item.hueLights.clear()
                        // The list is rebuilt from the id set. In the example it becomes b, plus d
                        // only if a HueLight with id d exists.
                        if (lampIds.isNotEmpty()) item.hueLights.addAll(realm.where(HueLight::class.java).`in`("id", lampIds.toTypedArray()).findAll())
                    }
                    // The chain yields null when no room has roomId, and update callers rely on
                    // that.
                    item.id
                }
            }
        }
    }

    fun assignLights(room: Room, lights: Iterable<Lamp>): Observable<String?> {
        return assignLightIds(room, lights.toIdSet())
    }

    fun assignLightIds(room: Room, lightIds: Collection<String>): Observable<String?> {
        // Takes the union, so lights are only ever added. For example, {a, b} joined with {b, c}
        // gives {a, b, c}.
        return updateRoom(room.id, null, (room.lamps.toIdSet() union lightIds).toSet())
    }

    /**
     * Deletes the given room.
     */
    fun deleteRoom(room: Room) = deleteRooms(listOf(room))

    /**
     * Deletes the given rooms.
     */
    fun deleteRooms(rooms: Iterable<Room>): Observable<Unit> {
        return deleteRoomsByIds(rooms.toIdSet())
    }

    private fun deleteRoomsByIds(roomIds: Set<String>): Observable<Unit> {
        // An empty id set emits a single null Unit and opens no Realm transaction.
        return if (roomIds.isEmpty()) Observable.just<Unit>(null) else realm.asSingle()
                .flatMap {
                    it.asObservableInTransaction {
                        it.where(RoomEntity::class.java)
                                .`in`("id", roomIds.toTypedArray())
                                .findAll().apply {
                            // The scene references of each room are removed before the rooms
                            // themselves are deleted.
                            forEach { SceneManager.removeSceneReferences(it.realmScenes) }
                        }.deleteAllFromRealm()
                    }
                }.subscribeOnMainThread().map { }
    }

    /** The names the screens, tiles and TV use for the calls above. */
    val nativeGroups: Observable<List<LampGroup>>
        get() = getRooms()

    fun rooms(): Observable<List<Room>> = getAllRooms()

    /**
     * map { it } only widens List<Room> to List<Bounded>.
     */
    fun observeRooms(): Observable<List<Bounded>> = getAllRooms().map { it }

    fun room(id: String): Observable<Room?> = getRoomById(id)

    fun createRoom(group: LampGroup): Observable<String> = createRoomFrom(group)

    fun updateRoom(name: String, lights: Iterable<Lamp>, id: String?): Observable<String> = createOrUpdateRoom(name, lights, id)

    /**
     * The Int position is widened to the Long that setSortPosition stores.
     */
    fun updateSortPosition(id: String, position: Int): Observable<String> = setSortPosition(id, position.toLong())

    /**
     * Deletes by id, so any Bounded items work and no Room objects are needed.
     */
    fun delete(rooms: Iterable<Bounded>): Observable<Unit> = deleteRoomsByIds(rooms.toIdSet())
}
