/*
 * Keeps stored Hue bridges and lights in step with the bridges over HTTP, and pushes light state
 * changes to them. A change enters as a HueUpdate of the UpdateQueue base. preprocess resolves the
 * light's bridge, username and index into a PUT url and JSON body, prepare counts the attempt, and
 * send enqueues the call on OkHttp. The shared callback turns the bridge's success list into a
 * path-to-value map for notifyResult or notifyFailure, and onResult folds that map into the
 * per-light cache in states before writing it to the store. Syncing goes the other way: syncAll
 * and fetchBridgeConfig GET a bridge's config or full state, clear refused usernames, and upsert
 * the bridge and its lights, dropping lights the bridge no longer reports. Store changes run
 * inside repo.write blocks.
 */
package lighting.lumio.bridge.sync

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException
import java.io.Reader
import java.util.Locale
import java.util.UUID
import lighting.lumio.model.HueBridge
import lighting.lumio.model.DeviceStatus
import lighting.lumio.model.UpdateQueue
import lighting.lumio.model.LightStatus
import lighting.lumio.model.LightCapability
import lighting.lumio.model.LightStateRequest
import lighting.lumio.model.ConfigStore
import lighting.lumio.model.LightStore
import lighting.lumio.model.BridgeVendor
import lighting.lumio.manager.hue.api.HueConfig
import lighting.lumio.manager.hue.api.HueError
import lighting.lumio.manager.hue.api.HueBridgeState
import lighting.lumio.manager.hue.api.HueLight
import lighting.lumio.manager.hue.api.HueLightState
import lighting.lumio.manager.hue.api.hasError
import lighting.lumio.manager.hue.api.parseErrors
import lighting.lumio.model.write
import lighting.lumio.util.booleanOrNull
import lighting.lumio.util.floatListOrNull
import lighting.lumio.util.intOrNull
import lighting.lumio.util.longOrNull
import lighting.lumio.util.putString
import lighting.lumio.util.removeKeys
import lighting.lumio.util.stringOrNull
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import timber.log.Timber

/**
 * UpdateQueue subclass whose items are HueUpdate copies carried forward through the hooks below,
 * and whose result is the map of changed paths that the bridge confirmed.
 */
class HueBridgeSync(
    private val client: OkHttpClient,
    private val repo: ConfigStore,
    private val deviceType: String
) : UpdateQueue<HueUpdate, Map<String, JsonElement>>() {

    init {
        // Initial state of all known Hue bridges and lights until they are synced
        repo.write {
            val snapshot = repo.snapshot()
            // A bridge starts with the first flag false, because it hasn't answered yet. The
            // second flag is true only when a username is stored.
            snapshot.bridges.filter { it.vendor == BridgeVendor.HUE }.forEach { bridge ->
                setBridgeState(bridge.uid, DeviceStatus.create(false, bridge.username() != null))
            }
            snapshot.lights.filter { it.vendor == BridgeVendor.HUE }.forEach { light ->
                val bridge = light.bridgeUid?.let { snapshot.bridge(it) }
                setLightState(light.uid, LightStatus.create(false, bridge?.username() != null))
            }
        }
    }

    /**
     * Last known state per light uid. updateLightState fills it during a sync and onResult fills
     * it after a change; upsertBridgeWithLights drops entries for stale lights. Each write to the
     * store serializes the whole entry, so fields not named in a later change keep their cached
     * values.
     */
    private val states = mutableMapOf<String, CachedLightState>()

    override fun preprocess(update: HueUpdate): HueUpdate {
        val snapshot = repo.snapshot()
        // The update's id is looked up as a light uid. Each missing piece below throws before any
        // request is built.
        val light = snapshot.light(update.id)
        if (light == null) {
            throw RuntimeException("Bridge id is not set of light $light")
        }
        val bridgeUid = light.bridgeUid
        if (bridgeUid == null) {
            throw RuntimeException("Bridge id is not set of light $light")
        }

        val bridge = snapshot.bridge(bridgeUid)
        if (bridge == null) {
            throw RuntimeException("Bridge not found of light $light")
        }
        val username = bridge.username()
        if (username == null) {
            throw RuntimeException("Username unknown of light $light")
        }
        val sourceUrl = bridge.url()
        if (sourceUrl == null) {
            throw RuntimeException("Host unknown of light $light")
        }
        val lightId = light.index()
        if (lightId == null) {
            throw RuntimeException("Index unknown of light $light")
        }
        val baseUrl = toBridgeUrl(sourceUrl)
        val targetUrl = "$baseUrl/api/$username/lights/$lightId/state"
        // A body already on the update is kept as is. Only an update without one gets a body built
        // from the request for the light's type.
        return update.copy(
            body = update.body ?: toRequestBody(buildLightState(light.type, update.request)),
            url = targetUrl
        )
    }

    /**
     * A retried update counts one attempt more, so the queue gives up after its last attempt.
     */
    override fun prepare(update: HueUpdate): HueUpdate {
        return update.copy(attempt = update.attempt + 1)
    }

    override fun send(update: HueUpdate) {
        // Both values come from preprocess; an update without them fails here with a plain
        // Exception.
        val url = update.url ?: throw Exception("url is null")
        val body = update.body ?: throw Exception("body is null")
        val request = Request.Builder()
            .put(body)
            .url(url)
            .tag(update)
            .build()
        this.client.newCall(request).enqueue(this.callback)
    }

    override fun onStart(update: HueUpdate) {
        update.listener?.onStart(update.id, update.request)
    }

    /**
     * A failed send marks the light's bridge as not answering but keeps its second flag true. An
     * unknown light, or one without a bridge uid, skips the store, but the listener still hears of
     * the failure.
     */
    override fun onError(update: HueUpdate, e: Throwable) {
        this.repo.write {
            val lightObj = findLightByUid(update.id)
            if (lightObj != null) {
                val bridgeId = lightObj["bridgeUid"].stringOrNull()
                if (bridgeId == null) {
                    return@write
                }
                setBridgeState(bridgeId, DeviceStatus.create(false, true))
            }
        }
        update.listener?.onFailure(update.id, update.request, e)
    }

    /**
     * A result for a light that is no longer stored writes nothing, yet the listener still gets
     * onSuccess. Otherwise the bridge is marked as answered and authorized.
     */
    override fun onResult(update: HueUpdate, result: Map<String, JsonElement>) {
        this.repo.write {
            val uid = update.id
            val data = findLightByUid(uid) ?: return@write
            val bridgeId = data["bridgeUid"].stringOrNull()
            if (bridgeId == null) {
                return@write
            }
            setBridgeState(bridgeId, DeviceStatus.create(true, true))
            val state = this@HueBridgeSync.states.getOrPut(uid) { CachedLightState() }
            // The index picks out this light's paths, e.g. index "3" matches
            // "/lights/3/state/bri". The cached state is changed in place and then written whole.
            applyStateChanges(result, data["index"].asString, state)
            setLightState(uid, state.toJson())
        }

        update.listener?.onSuccess(update.id, update.request)
    }

    private val callback: Callback = object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            val update = call.request().tag() as HueUpdate
            this@HueBridgeSync.notifyFailure(update, e)
        }

        override fun onResponse(call: Call, response: Response) {
            val update = call.request().tag() as HueUpdate
            var map: HashMap<String, JsonElement>? = null
            // runCatching turns unreadable JSON into null, so a malformed answer ends as the
            // "Could not parse body" failure below.
            val content: JsonElement? = response.body()?.charStream()?.let { runCatching { parseJson(it) }.getOrNull() }
            // The body is closed only after its stream has been parsed.
            response.close()
            // The bridge answers with a list of {"success": {path: value}} objects
            val list = (content as? JsonArray)
                ?.map { element -> element as? JsonObject }
                ?.mapNotNull { innerObj -> innerObj?.get("success") as? JsonObject }
                ?.map<JsonObject, Set<Map.Entry<String, JsonElement>>> { successObj -> successObj.entrySet() }
                ?.takeIf { it.isNotEmpty() }
            if (list != null) {
                // Example:
                // [{"success":{"/lights/3/state/on":true}},{"success":{"/lights/3/state/bri":254}}]
                // yields a map with both paths. Objects without "success", such as error entries,
                // are dropped, and an answer made only of those leaves list null. If a path
                // appears twice with different values, the later one wins.
                val entries = list.reduce { acc, set -> acc + set }
                val result = HashMap<String, JsonElement>()
                entries.forEach { result[it.key] = it.value }
                map = result
            }
            if (map == null) {
                this@HueBridgeSync.notifyFailure(update, Exception("Could not parse body"))
            } else {
                this@HueBridgeSync.notifyResult(update, map)
            }
        }
    }

    /**
     * Syncs every stored bridge at once and calls callback once, after the last bridge has reported
     * success or failure. With no bridges, callback is never called.
     */
    @JvmOverloads
    fun syncAll(callback: () -> Unit = {}) {
        // The reports come from OkHttp threads, so the counter is only read and changed under
        // syncingLock. With three bridges, the callback runs when the third report arrives,
        // whatever the order.
        val bridges = this.repo.bridges()
        Timber.d("Start syncing $bridges")
        val syncingLock = Any()
        var currentStep = 0

        bridges.forEach { source ->
            syncBridge(source) { ex ->
                synchronized(syncingLock) {
                    if (ex != null) {
                        Timber.e(ex, "Sync failed for $source")
                    } else {
                        Timber.d("Sync successful for $source")
                    }
                    currentStep++
                    if (currentStep == bridges.size) {
                        callback()
                    }
                }
            }
        }
    }

    /**
     * Entry point for a bridge that may not be stored yet. No bridge uid is passed, so an
     * unauthorized answer clears the stored bridge that holds the refused username.
     */
    fun fetchBridgeConfig(uri: String, targetUsername: String?, callback: ((Throwable?) -> Unit)?) {
        // Adapts the nullable caller callback to the private overload's non-null one.
        fetchBridgeConfig(null, uri, targetUsername) { e -> callback?.invoke(e) }
    }

    /**
     * A bridge without a url reports an IllegalArgumentException at once, which syncAll counts as
     * a finished step. Without a username, the fetch asks /api/config.
     */
    private fun syncBridge(source: HueBridge, callback: (Throwable?) -> Unit) {
        val url = source.url()
        if (url != null) {
            val username = source.username()
            fetchBridgeConfig(source.uid, url, username, callback)
        } else {
            callback(IllegalArgumentException("Url unknown of $source"))
        }
    }

    /**
     * Without a username it GETs /api/config and reads a HueConfig; with one it GETs
     * /api/<username> and reads a HueBridgeState with lights. An unauthorized answer restarts
     * through the public overload without a username. The config path in turn retries with a
     * username found on a matching stored bridge, so the caller's callback fires once, at the end
     * of that chain.
     */
    private fun fetchBridgeConfig(id: String?, sourceUrl: String, targetUsername: String?, callback: (Throwable?) -> Unit) {
        val url = if (targetUsername == null) {
            "${toBridgeUrl(sourceUrl)}/api/config"
        } else {
            "${toBridgeUrl(sourceUrl)}/api/$targetUsername"
        }
        val request = Request.Builder()
            .get()
            .url(url)
            .build()
        this.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(e)
            }

            // Whatever fails while the answer is read reaches the callback, not OkHttp's thread.
            override fun onResponse(call: Call, response: Response) {
                // This also catches the IllegalStateException thrown below and any failed
                // JsonObject cast.
                try { onBridgeResponse(response) } catch (e: Exception) { callback(e) }
            }

            private fun onBridgeResponse(response: Response) {
                // Unlike the queue callback, parsing is not wrapped here, so malformed JSON throws
                // and is caught at 251.
                val json = response.body()?.charStream()?.let { parseJson(it) }
                response.close()
                // A non-empty error list means the bridge refused the request rather than
                // returning data.
                val responses = json?.let { parseErrors(it) }
                if (json == null) {
                    callback(RuntimeException("Response is not json object"))
                } else if (responses != null && responses.isNotEmpty()) {
                    // Any error other than unauthorized ends the fetch with that exception.
                    if (!hasError(responses, HueError.unauthorized())) {
                        throw IllegalStateException("Bridge respond with error $responses")
                    }
                    if (id != null) {
                        this@HueBridgeSync.repo.write {
                            // Fetched with a uid, the refused bridge is known directly.
                            markUnauthorized(this, id)
                        }
                    }
                    // Fetched without its uid, the bridge is found by the refused username, so the
                    // config lookup below can't find that username again.
                    if (id == null && targetUsername != null) {
                        this@HueBridgeSync.repo.write {
                            this@HueBridgeSync.repo.findBridge { it.getStringOrNull("username") == targetUsername }?.let { markUnauthorized(this, it.uid) }
                        }
                    }

                    // The retry carries the same callback, so the caller is told only when it
                    // finishes.
                    this@HueBridgeSync.fetchBridgeConfig(sourceUrl, null, callback)
                } else {
                    if (targetUsername == null) {
                        // The bridge's id is matched against both stored "id" and "mac", because
                        // fillBridge writes bridgeId into both fields.
                        val config = HueConfig.fromJson(json as JsonObject)
                        val knownBridge = this@HueBridgeSync.repo.findBridge {
                            it.getStringOrNull("id") == config.bridgeId || it.getStringOrNull("mac") == config.bridgeId
                        }
                        val username = knownBridge?.getStringOrNull("username")
                        if (username != null) {
                            // A known username means the full state can be fetched. The return
                            // keeps the callback from also firing at 298.
                            this@HueBridgeSync.fetchBridgeConfig(sourceUrl, username, callback)
                            return
                        }
                        this@HueBridgeSync.repo.write {
                            // The bridge answered but no username is known, hence the flags true
                            // and false.
                            setBridgeState(upsertBridge(this, id, config, sourceUrl), DeviceStatus.create(true, false))
                        }
                    } else {
                        val bridge = HueBridgeState.fromJson(json as JsonObject)
                        this@HueBridgeSync.repo.write {
                            setBridgeState(upsertBridgeWithLights(this, id, bridge, sourceUrl, targetUsername), DeviceStatus.create(true, true))
                        }
                    }
                    // Reached only after the store write, so the caller sees the upserted data.
                    callback(null)
                }
            }
        })
    }

    /**
     * Marks a bridge that answered but refused its username. The username is removed, so
     * preprocess later fails with "Username unknown", and syncBridge falls back to /api/config.
     * Only lights that already have a stored state object are flagged; mapNotNull skips the rest.
     */
    private fun markUnauthorized(receiver: LightStore, bridgeId: String) {
        receiver.setBridgeState(bridgeId, DeviceStatus.create(true, false))
        val bridgeObject = receiver.findBridgeByUid(bridgeId)
        bridgeObject?.remove("username")

        receiver.findLightsByBridgeUid(bridgeId)
            .mapNotNull { lightObj -> receiver.lightStates()[lightObj["uid"].asString] }
            .forEach { devObj ->
                devObj.addProperty("authorized", false)
                devObj.addProperty("reachable", false)
            }
    }

    /**
     * Example: stored lights A, B and C on this bridge, with the reported lights upserting to A
     * and C, leave {B} stale. B is removed from the store and from states.
     */
    private fun upsertBridgeWithLights(receiver: LightStore, id: String?, bridge: HueBridgeState, sourceUrl: String, targetUsername: String?): String {
        val uid = upsertBridge(receiver, id, bridge.config, sourceUrl, targetUsername)
        // Taken before the upserts, so lights created during this sync are never counted as stale.
        val lightUids = receiver.findLightsByBridgeUid(uid).map { it["uid"].asString }
        // Lights that the bridge no longer reports
        val staleUids = bridge.lights.map { entry ->
            upsertLight(receiver, entry.value, uid, entry.key)
        }.let { (lightUids - it).toSet() }
        receiver.removeLights(staleUids)
        states.removeKeys(staleUids)
        return uid
    }

    /**
     * Looks the bridge up by uid first, then by matching mac or bridge id, and creates and adds a
     * new object only when neither finds one. An existing uid is kept; only a new object gets a
     * random UUID.
     */
    private fun upsertBridge(receiver: LightStore, bridgeUid: String?, config: HueConfig, sourceUrl: String, targetUsername: String? = null): String {
        var bridgeObj: JsonObject? = if (bridgeUid != null) receiver.findBridgeByUid(bridgeUid) else null
        if (bridgeObj == null) {
            bridgeObj = receiver.findBridge {
                (config.mac != null && it["mac"].stringOrNull() == config.mac) ||
                    (config.bridgeId != null && it["id"].stringOrNull() == config.bridgeId)
            }
        }
        if (bridgeObj == null) {
            bridgeObj = JsonObject()
            receiver.addBridge(bridgeObj)
        }

        val uid = bridgeObj["uid"]?.stringOrNull() ?: UUID.randomUUID().toString()
        // The name falls back to the model id, then the mac, then "Unknown".
        val name = config.name ?: config.modelId ?: config.modelId ?: config.mac ?: "Unknown"
        HueBridge.fill(bridgeObj, uid, BridgeVendor.HUE, name, config.modelId ?: "Unknown", config.modelId ?: "Unknown") {
            // The config-only path passes no username, so targetUsername keeps its null default
            // there.
            fillBridge(this, sourceUrl, config, targetUsername)
        }

        return uid
    }

    private fun upsertLight(receiver: LightStore, light: HueLight, deviceUid: String, lightId: String): String {
        // A light matches by uniqueid against the stored "id", or by the same bridge uid and
        // index. Example: uniqueid null, bridge uid U and index "5" match the stored light with
        // bridgeUid U and index "5".
        var lightObj: JsonObject? = receiver.findLight {
            (light.uniqueid != null && it["id"].stringOrNull() == light.uniqueid) ||
                (it["bridgeUid"].asString == deviceUid && it["index"].asString == lightId)
        }
        // A light that moved to another bridge is removed and created anew
        if (lightObj != null && lightObj["bridgeUid"].asString != deviceUid) {
            receiver.removeLights(lightObj["uid"].asString)
            // Nulling the object makes the code below create it again with a fresh UUID, not the
            // old uid.
            lightObj = null
        }
        if (lightObj == null) {
            lightObj = JsonObject()
            receiver.addLight(lightObj)
        }

        val lightUid = lightObj["uid"]?.stringOrNull() ?: UUID.randomUUID().toString()
        val reportedName = light.name ?: light.uniqueid ?: light.modelid
        // Example: with no name, uniqueid or modelid, the light on bridge U at index "5" is named
        // "U-5".
        val defaultName = reportedName ?: "$deviceUid-$lightId"
        val type = lightType(light)
        val typeName = light.type ?: "Unknown"
        val modelId = light.modelid

        lighting.lumio.model.HueLight.fill(lightObj, lightUid, BridgeVendor.HUE, defaultName, type, typeName, modelId ?: "Unknown", deviceUid) {
            fillLight(this, lightId, light)
        }

        // Lights reported without a state keep whatever cached state they had.
        if (light.state != null) {
            updateLightState(receiver, lightUid, light.state)
        }
        return lightUid
    }

    /**
     * Copies every reported field, nulls included, over the cached state. transitionTime and
     * timestamp stay as they were, because only applyStateChanges sets them.
     */
    private fun updateLightState(receiver: LightStore, lightUid: String, deviceState: HueLightState) {
        val existing = states.getOrPut(lightUid) { CachedLightState() }
        existing.on = deviceState.on
        existing.brightness = deviceState.brightness
        existing.hue = deviceState.hue
        existing.saturation = deviceState.saturation
        // A short or missing xy list leaves the absent coordinate null.
        existing.x = deviceState.xy?.getOrNull(0)
        existing.y = deviceState.xy?.getOrNull(1)
        existing.colorTemperature = deviceState.colorTemperature
        existing.alert = deviceState.alert
        existing.effect = deviceState.effect
        existing.colorMode = deviceState.colorMode
        existing.reachable = deviceState.reachable
        receiver.setLightState(lightUid, existing.toJson())
    }

    private fun lightType(light: HueLight): LightCapability {
        val type = light.type ?: return LightCapability.UNKNOWN
        // The comparison ignores case, e.g. "Extended Color Light" maps to EXTENDED_COLOR. Plug-in
        // units map like lights, and any other text maps to UNKNOWN.
        return when (type.lowercase(Locale.getDefault())) {
            "extended color light" -> LightCapability.EXTENDED_COLOR
            "color light" -> LightCapability.COLOR
            "dimmable light" -> LightCapability.DIMMABLE
            "on/off plug-in unit" -> LightCapability.POWER
            "dimmable plug-in unit" -> LightCapability.DIMMABLE
            "on/off light" -> LightCapability.POWER
            "color temperature light" -> LightCapability.COLOR_TEMPERATURE
            else -> LightCapability.UNKNOWN
        }
    }

    private fun fillBridge(target: JsonObject, sourceUrl: String, data: HueConfig, username: String?) {
        target.putString("url", sourceUrl)
        target.putString("username", username, true)
        // bridgeId fills both mac and id, which is why the lookups at 282 and 333 accept either
        // field.
        target.putString("mac", data.bridgeId)
        target.putString("id", data.bridgeId)
    }

    private fun fillLight(target: JsonObject, index: String, data: HueLight) {
        target.addProperty("index", index)
        target.addProperty("id", data.uniqueid)
    }

    private fun toBridgeUrl(sourceUrl: String): String {
        return if (!sourceUrl.startsWith("http")) "http://$sourceUrl" else sourceUrl
    }

    private fun toRequestBody(body: JsonElement): RequestBody {
        // The string template uses the JsonElement's toString, which gives the JSON text.
        return RequestBody.create(JSON_MEDIA_TYPE, "$body")
    }

    private fun buildLightState(type: LightCapability, request: LightStateRequest): JsonObject {
        // The on flag and transition time are always set; the request's transition time is divided
        // by 100, e.g. 400 gives 4.
        val power = HueLightState(
            on = request.isOn,
            transitionTime = request.transitionTime?.let { it / 100 }
        )

        var state = power.let {
            if (request.alert == true) it.copy(alert = "select") else it
        }

        // A request that changes no color sends only power, transition and alert.
        if (!request.changesColor) {
            return state.toJson()
        }

        when (type) {
            // On/off devices get no brightness or color fields, even when the request changes
            // color.
            LightCapability.POWER -> {
            }
            LightCapability.DIMMABLE -> {
                state = state.copy(brightness = CachedLightState.toBrightness(request.effectiveBrightness))
            }
            LightCapability.COLOR, LightCapability.EXTENDED_COLOR -> {
                // For color lights, xy takes precedence over hue and saturation, and each branch
                // sends its own brightness.
                if (request.hasXy()) {
                    val xyBrightness = request.xyBrightness
                    val coords = xyBrightness.first
                    val x = coords.x
                    val y = coords.y
                    val brightness = xyBrightness.second
                    state = state.copy(
                        brightness = CachedLightState.toBrightness(brightness),
                        xy = listOf(x, y)
                    )
                } else {
                    val hsb = request.hsbColor
                    val hue = hsb.hue
                    val saturation = hsb.saturation
                    val brightness = hsb.brightness
                    state = state.copy(
                        brightness = CachedLightState.toBrightness(brightness),
                        hue = CachedLightState.toHue(hue),
                        saturation = CachedLightState.toSaturation(saturation)
                    )
                }
            }
            LightCapability.COLOR_TEMPERATURE -> {
                val pair = request.colorTemperatureBrightness
                val ct = pair.first
                val brightness = pair.second
                state = state.copy(
                    brightness = CachedLightState.toBrightness(brightness),
                    colorTemperature = CachedLightState.toColorTemperature(ct)
                )
            }
            else -> {
                request.rgb?.let {
                    val hsb = request.hsbColor
                    val hue = hsb.hue
                    val saturation = hsb.saturation
                    val brightness = hsb.brightness
                    state = state.copy(
                        brightness = CachedLightState.toBrightness(brightness),
                        hue = CachedLightState.toHue(hue),
                        saturation = CachedLightState.toSaturation(saturation)
                    )
                }
                request.hue?.let {
                    state = state.copy(hue = CachedLightState.toHue(it))
                }
                request.saturation?.let {
                    state = state.copy(saturation = CachedLightState.toSaturation(it))
                }
                request.brightness?.let {
                    state = state.copy(brightness = CachedLightState.toBrightness(it))
                }
                request.xy?.let {
                    state = state.copy(xy = CachedLightState.toXy(it))
                }
                request.temperature?.let {
                    state = state.copy(colorTemperature = CachedLightState.toColorTemperature(it))
                }
            }
        }
        return state.toJson()
    }

    /**
     * Only paths for this light's index change the state; others are ignored. The color mode
     * follows the paths seen, with xy before ct before hs. For example, a change to sat and xy
     * sets colorMode "xy", and a change with no color path leaves colorMode as it was.
     */
    private fun applyStateChanges(changes: Map<String, JsonElement>, index: String, state: CachedLightState): CachedLightState {
        val colorModes = mutableSetOf<String>()
        changes.entries.forEach { entry ->
            val path = entry.key
            val value = entry.value
            when (path) {
                "/lights/$index/state/on" -> state.on = value.booleanOrNull()
                "/lights/$index/state/transitiontime" -> {
                    state.transitionTime = value.longOrNull()
                    // The timestamp records when this transition time was confirmed.
                    state.timestamp = System.currentTimeMillis()
                }
                "/lights/$index/state/hue" -> {
                    state.hue = value.intOrNull()
                    colorModes.add("hs")
                }
                "/lights/$index/state/sat" -> {
                    state.saturation = value.intOrNull()
                    colorModes.add("hs")
                }
                "/lights/$index/state/bri" -> state.brightness = value.intOrNull()
                "/lights/$index/state/ct" -> {
                    state.colorTemperature = value.intOrNull()
                    colorModes.add("ct")
                }
                "/lights/$index/state/xy" -> {
                    state.x = value.floatListOrNull()?.get(0)
                    state.y = value.floatListOrNull()?.get(1)
                    colorModes.add("xy")
                }
                "/lights/$index/state/alert" -> state.alert = value.stringOrNull()
                "/lights/$index/state/effect" -> state.effect = value.stringOrNull()
            }
        }
        val colorMode = when {
            colorModes.contains("xy") -> "xy"
            colorModes.contains("ct") -> "ct"
            colorModes.contains("hs") -> "hs"
            else -> null
        }
        if (colorMode != null) {
            state.colorMode = colorMode
        }
        return state
    }

    companion object {
        private val JSON_MEDIA_TYPE: MediaType = MediaType.parse("application/json;charset=utf-8")!!
        /**
         * One parser instance serves both the queue callback and the sync requests.
         */
        private val GSON: JsonParser = JsonParser()

        private fun parseJson(reader: Reader): JsonElement {
            return GSON.parse(reader)
        }

        fun lighting.lumio.model.HueLight.index(): String? {
            // Reads the stored light's bridge-side index, or null when none is stored.
            return getStringOrNull("index")
        }

        fun HueBridge.username(): String? {
            // Null when no username is stored, which preprocess and syncBridge both treat as not
            // authorized.
            return getStringOrNull("username")
        }

        fun HueBridge.url(): String? {
            return getStringOrNull("url")
        }
    }
}
