package lighting.lumio.manager.hue

import android.content.Context
import com.github.salomonbrys.kodein.LazyKodein
import com.github.salomonbrys.kodein.LazyKodeinAware
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.realm.Realm
import io.realm.RealmObject
import lighting.lumio.manager.ConnectionState
import lighting.lumio.manager.Device
import lighting.lumio.manager.LampGroup
import lighting.lumio.manager.LightCapability
import lighting.lumio.manager.LightState
import lighting.lumio.manager.hue.api.AsyncHueService
import lighting.lumio.manager.hue.api.HueBridgeState
import lighting.lumio.manager.hue.api.HueConfig
import lighting.lumio.manager.hue.api.HueError
import lighting.lumio.manager.hue.api.HueLightState
import lighting.lumio.manager.hue.api.HueResponsesKt
import lighting.lumio.manager.hue.api.portal.PortalClient
import lighting.lumio.util.RealmRxKt
import okhttp3.OkHttpClient
import rx.Observable
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import timber.log.Timber
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Keeps the bridges on the local network and their lights: finds bridges, pairs with them by
 * their link button, stores their lights and groups in Realm and sends changes to them. Realm is
 * read and written on the main thread; the bridge calls run on the IO threads.
 */
class HueDeviceManager(private val context: Context) : LazyKodeinAware {

    override val kodein: LazyKodein = LazyKodein(context.appKodein)

    private val realm: Realm by instance()
    private val httpClient: OkHttpClient by instance()
    private val serviceFactory: AsyncHueService.AsyncHueServiceFactory by instance()

    /** What a bridge call needs, read from the stored bridge on the caller's thread. */
    private class Address(val bridgeId: String, val host: String, val username: String?)

    /** The bridge answered 101: its link button has not been pressed yet. */
    private class LinkButtonNotPressedException : Exception("Link button not pressed")

    /**
     * Bridges found by SSDP and the portal, each stored (not yet authorized when it has no user)
     * and emitted once. Never completes.
     */
    fun discoverBridges(): Observable<HueBridge> {
        return HueBridgeDiscovery(PortalClient(httpClient)).discover()
                .flatMap { found ->
                    fetchConfig(found.internalipaddress)
                            .map { Pair(found.internalipaddress, it) }
                            .doOnError { Timber.w(it, "Could not read the config of ${found.internalipaddress}") }
                            .onErrorResumeNext(Observable.empty())
                }
                // SSDP and the portal describe one bridge differently; its config gives one id
                .distinct { HueIdsKt.resolveId(it.second) }
                .observeOn(AndroidSchedulers.mainThread())
                .map { (host, config) -> storeBridge(host, config) }
    }

    /**
     * Syncs every authorized bridge and emits the name of each one synced. A bridge that fails is
     * logged and marked UNAUTHORIZED or DISCONNECTED; the others go on.
     */
    val bridgeNames: Observable<String> get() {
        return Observable.defer { Observable.from(realm.where(HueBridge::class.java).findAll().filter { it.username != null }.map { addressOf(it) }) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .concatMap { address ->
                    sync(address)
                            .doOnError { Timber.e(it, "Could not sync bridge ${address.bridgeId}") }
                            .onErrorResumeNext(Observable.empty())
                }
    }

    val bridges: Observable<List<HueBridge>> get() {
        return RealmRxKt.asSingle(realm).flatMap { RealmRxKt.observeAll(it, HueBridge::class.java) }
    }

    val lights: Observable<List<HueLight>> get() {
        return RealmRxKt.asSingle(realm).flatMap { RealmRxKt.observeAll(it, HueLight::class.java) }
    }

    val groups: Observable<List<LampGroup>> get() {
        return RealmRxKt.asSingle(realm).flatMap { RealmRxKt.observeAll(it, HueGroup::class.java) }.map<List<LampGroup>> { it }
    }

    /** The stored bridge or light with this id, or null. */
    fun findById(id: String?): Observable<HueLightManager?> {
        return Observable.fromCallable<HueLightManager?> {
            id?.let { realm.where(HueBridge::class.java).equalTo("id", it).findFirst() ?: realm.where(HueLight::class.java).equalTo("id", it).findFirst() }
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    /** The bridge at this host, read from its config and not stored. */
    fun fetchBridgeByIp(host: String): Observable<HueBridge> {
        return fetchConfig(host).map { config ->
            HueBridge().also {
                it.id = HueIdsKt.resolveId(config)
                fillBridge(it, host, config)
                it.status = ConnectionState.UNAUTHORIZED.name
            }
        }
    }

    /** Stores a bridge found by fetchBridgeByIp, then syncs it when it is authorized. */
    fun refreshBridge(device: Device): Observable<Unit> {
        val found = device as HueBridge
        return Observable.fromCallable {
            realm.executeTransaction { r ->
                val bridge = findOrCreateBridge(r, found.id)
                bridge.name = found.name
                bridge.modelId = found.modelId
                bridge.macAddress = found.macAddress
                bridge.ip = found.ip
                bridge.firmware = found.firmware
                if (bridge.username == null) bridge.status = ConnectionState.UNAUTHORIZED.name
            }
            addressOf(realm.where(HueBridge::class.java).equalTo("id", found.id).findFirst())
        }.subscribeOn(AndroidSchedulers.mainThread())
                .concatMap { if (it.username != null) sync(it).map { } else Observable.just(Unit) }
    }

    /**
     * Authorizes with the bridge by its link button: asks for a user every second while the
     * bridge answers 101, stores the user it gives, then syncs the bridge.
     */
    fun pairDevice(device: Device): Single<Unit> {
        val address = addressOf(device as HueBridge)
        val body = JsonObject().apply { addProperty("devicetype", deviceType()) }
        return serviceFactory.connect(address.host)
                .flatMap { it.createUser(body) }
                .map { json ->
                    val errors = HueResponsesKt.parseResponses(json)
                    if (HueResponsesKt.containsCode(errors, HueError.getLinkButtonType())) throw LinkButtonNotPressedException()
                    if (errors.isNotEmpty()) throw IllegalStateException("Bridge ${address.bridgeId} refused a user: $errors")
                    json.asJsonArray[0].asJsonObject["success"].asJsonObject["username"].asString
                }
                .retryWhen { errors -> errors.flatMap { if (it is LinkButtonNotPressedException) Observable.timer(1, TimeUnit.SECONDS) else Observable.error<Long>(it) } }
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { username ->
                    realm.executeTransaction { r ->
                        findBridge(r, address.bridgeId)?.let {
                            it.username = username
                        }
                    }
                    // The sync's stored state turns the bridge READY: the screens stop a pairing once it is READY
                    sync(Address(address.bridgeId, address.host, username))
                            .doOnError { Timber.e(it, "Could not sync bridge ${address.bridgeId}") }
                            .onErrorResumeNext(Observable.empty())
                            .toList().toSingle()
                }
                .map { }
    }

    /** Sends the state in the bridge's units and stores what the bridge took. */
    fun setLightState(light: HueLight, state: LightState): Observable<Unit> {
        val lightId = light.id
        val index = light.index
        val body = toHueState(light.settings, state)
        return send(addressOf(light.bridge)) { service, username -> service.setLightState(username, index, body.toJson()) }
                .map {
                    realm.executeTransaction { r ->
                        r.where(HueLight::class.java).equalTo("id", lightId).findFirst()?.let {
                            val entity = it.stateEntity ?: r.createObject(LightStateEntity::class.java)
                            applyState(entity, body)
                            it.stateEntity = entity
                        }
                    }
                }
    }

    fun renameLight(light: HueLight, name: String): Observable<Unit> {
        val lightId = light.id
        val index = light.index
        val body = JsonObject().apply { addProperty("name", name) }
        return send(addressOf(light.bridge)) { service, username -> service.setLight(username, index, body) }
                .map {
                    realm.executeTransaction { r ->
                        r.where(HueLight::class.java).equalTo("id", lightId).findFirst()?.name = name
                    }
                }
    }

    private fun addressOf(bridge: HueBridge) = Address(bridge.id, bridge.ip, bridge.username)

    private fun fetchConfig(host: String): Observable<HueConfig> {
        return serviceFactory.connect(host)
                .flatMap { it.config }
                .map { HueConfig.parser.fromJson(it.asJsonObject) }
                .toObservable()
    }

    /**
     * Calls the bridge as its user and hands on the reply on the main thread. An error reply
     * fails the stream (error 1 marks the bridge UNAUTHORIZED), as does an unreachable bridge
     * (marked DISCONNECTED).
     */
    private fun send(address: Address, call: (AsyncHueService, String) -> Single<JsonElement>): Observable<JsonElement> {
        val username = address.username
                ?: return Observable.error(IllegalStateException("Bridge ${address.bridgeId} is not authorized"))
        return serviceFactory.connect(address.host)
                .flatMap { call(it, username) }
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { if (it is IOException) setStatus(address.bridgeId, ConnectionState.DISCONNECTED) }
                .map { json ->
                    val errors = HueResponsesKt.parseResponses(json)
                    if (HueResponsesKt.containsCode(errors, HueError.getUnauthorizedType())) setStatus(address.bridgeId, ConnectionState.UNAUTHORIZED)
                    if (errors.isNotEmpty()) throw IllegalStateException("Bridge ${address.bridgeId} answered $errors")
                    json
                }
    }

    /** Reads the bridge's lights and groups with their states into Realm; emits its name. */
    private fun sync(address: Address): Observable<String> {
        return send(address) { service, username -> service.getUser(username) }
                .map { storeState(address.bridgeId, HueBridgeState.parser.fromJson(it.asJsonObject)) }
    }

    private fun findBridge(r: Realm, id: String): HueBridge? = r.where(HueBridge::class.java).equalTo("id", id).findFirst()

    private fun findOrCreateBridge(r: Realm, id: String): HueBridge = findBridge(r, id) ?: r.createObject(HueBridge::class.java, id)

    private fun fillBridge(bridge: HueBridge, host: String, config: HueConfig) {
        bridge.name = config.name
        bridge.modelId = config.modelId ?: ""
        bridge.macAddress = config.mac
        bridge.ip = host
        bridge.firmware = config.swVersion
    }

    private fun storeBridge(host: String, config: HueConfig): HueBridge {
        val id = HueIdsKt.resolveId(config)
        realm.executeTransaction { r ->
            val bridge = findOrCreateBridge(r, id)
            fillBridge(bridge, host, config)
            if (bridge.username == null) bridge.status = ConnectionState.UNAUTHORIZED.name
        }
        return findBridge(realm, id)!!
    }

    private fun setStatus(bridgeId: String, status: ConnectionState) {
        realm.executeTransaction { r -> findBridge(r, bridgeId)?.status = status.name }
    }

    private fun storeState(bridgeId: String, state: HueBridgeState): String {
        realm.executeTransaction { r ->
            val bridge = findBridge(r, bridgeId) ?: return@executeTransaction
            bridge.name = state.config.name
            bridge.firmware = state.config.swVersion
            bridge.status = ConnectionState.READY.name

            val lights = state.lights.map { (index, light) -> storeLight(r, bridge, index, light) }
            val lightIds = lights.map { it.id }.toSet()
            // lights the bridge no longer reports are dropped
            r.where(HueLight::class.java).equalTo("bridgeId", bridgeId).findAll().filter { it.id !in lightIds }.forEach {
                it.stateEntity?.let { entity -> RealmObject.deleteFromRealm(entity) }
                RealmObject.deleteFromRealm(it)
            }
            bridge.hueLights.clear()
            bridge.hueLights.addAll(lights)

            val groups = state.groups.map { (index, group) ->
                val id = BridgeIdentifiable.idSeparator.composeId(bridgeId, index)
                val stored = r.where(HueGroup::class.java).equalTo("id", id).findFirst() ?: r.createObject(HueGroup::class.java, id)
                stored.setIndex(index)
                stored.setName(group.name)
                stored.getHueLights().clear()
                group.lights?.mapNotNull { lightIndex -> lights.firstOrNull { it.index == lightIndex } }?.let { stored.getHueLights().addAll(it) }
                stored
            }
            val groupIds = groups.map { it.getId() }.toSet()
            bridge.hueGroups.filter { it.getId() !in groupIds }.forEach { RealmObject.deleteFromRealm(it) }
            bridge.hueGroups.clear()
            bridge.hueGroups.addAll(groups)
        }
        return state.config.name
    }

    private fun storeLight(r: Realm, bridge: HueBridge, index: String, light: lighting.lumio.manager.hue.api.HueLight): HueLight {
        val id = BridgeIdentifiable.idSeparator.composeId(bridge.id, index)
        val stored = r.where(HueLight::class.java).equalTo("id", id).findFirst() ?: r.createObject(HueLight::class.java, id)
        stored.index = index
        stored.bridgeId = bridge.id
        stored.name = light.name ?: ""
        stored.model = light.type ?: ""
        stored.modelId = light.modelid ?: ""
        stored.bridge = bridge
        val entity = stored.stateEntity ?: r.createObject(LightStateEntity::class.java)
        light.state?.let { applyState(entity, it) }
        entity.setSeenAt(System.currentTimeMillis())
        stored.stateEntity = entity
        return stored
    }

    /** Takes over the values the state holds; the colour mode follows what was set. */
    private fun applyState(entity: LightStateEntity, state: HueLightState) {
        state.on?.let { entity.on = it }
        state.brightness?.let { entity.bri = it }
        state.hue?.let { entity.hue = it }
        state.saturation?.let { entity.sat = it }
        state.xy?.let {
            entity.x = it[0]
            entity.y = it[1]
        }
        state.colorTemperature?.let { entity.ct = it }
        state.reachable?.let { entity.reachable = it }
        entity.colorMode = state.colorMode ?: when {
            state.xy != null -> "xy"
            state.colorTemperature != null -> "ct"
            state.hue != null || state.saturation != null -> "hs"
            else -> entity.colorMode
        }
    }

    /**
     * The state in the bridge's units, with what the light can show: a light turned off or given
     * no colour gets only on, alert and transition time.
     */
    private fun toHueState(capability: LightCapability, state: LightState): HueLightState {
        val converter = LightStateEntity.converter
        var bri: Int? = null
        var hue: Int? = null
        var sat: Int? = null
        var xy: List<Float>? = null
        var ct: Int? = null
        if (state.isOn && state.hasAnyValue()) {
            when (capability) {
                LightCapability.POWER -> {
                }
                LightCapability.COLOR, LightCapability.EXTENDED_COLOR -> when {
                    state.hasXyBrightness() -> {
                        xy = converter.xyToFloats(state.toXy()!!)
                        bri = converter.unitToBri(state.brightness!!)
                    }
                    capability == LightCapability.EXTENDED_COLOR && state.hasTemperatureBrightness() -> {
                        ct = converter.kelvinToMired(state.temperature!!)
                        bri = converter.unitToBri(state.brightness!!)
                    }
                    state.hue != null || state.saturation != null || state.rgb != null || state.temperature != null -> {
                        val color = state.toColor()
                        hue = converter.hueToApi(color.hue)
                        sat = converter.unitToSat(color.saturation)
                        bri = converter.unitToBri(color.brightness)
                    }
                    else -> bri = converter.unitToBri(state.brightnessLevel())
                }
                LightCapability.COLOR_TEMPERATURE -> {
                    val (kelvin, brightness) = state.toTemperaturePair()
                    ct = converter.kelvinToMired(kelvin)
                    bri = converter.unitToBri(brightness)
                }
                else -> bri = converter.unitToBri(state.brightnessLevel())
            }
        }
        // The bridge counts transition time in steps of 100 ms
        return HueLightState(state.isOn, bri, hue, sat, xy, ct, if (state.alert == true) "select" else null,
                null, null, null, state.transitionTime?.let { it / 100 })
    }

    /** The devicetype the bridge's users are made for, kept where the light store keeps it. */
    private fun deviceType(): String {
        val preferences = context.getSharedPreferences("hue", Context.MODE_PRIVATE)
        return preferences.getString("device_type", null)
                ?: ("lamps.example#" + String.format("0x%08X", UUID.randomUUID().mostSignificantBits)).also {
                    preferences.edit().putString("device_type", it).apply()
                }
    }
}
