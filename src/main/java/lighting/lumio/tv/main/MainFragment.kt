// Kodein 4 keeps TypeReference internal to Kotlin callers; the providers below subclass it as the Java token classes do.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package lighting.lumio.tv.main

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.support.v17.leanback.widget.ListRowPresenter
import android.support.v17.leanback.widget.ListRow
import android.support.v17.leanback.widget.OnItemViewClickedListener
import android.support.v17.leanback.widget.OnItemViewSelectedListener
import android.support.v17.leanback.widget.Row
import android.support.v17.leanback.widget.ArrayObjectAdapter
import android.support.v17.leanback.widget.HeaderItem
import com.github.salomonbrys.kodein.Instance
import com.github.salomonbrys.kodein.TypeReference
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import com.google.firebase.analytics.FirebaseAnalytics
import cz.kinst.jakub.view.StatefulLayout
import timber.log.Timber
import lighting.lumio.R
import lighting.lumio.manager.DeviceInfo
import lighting.lumio.manager.DeviceManager
import lighting.lumio.manager.LampGroup
import lighting.lumio.manager.Room
import lighting.lumio.manager.RoomManager
import lighting.lumio.manager.SceneManager
import lighting.lumio.manager.distinctIds
import lighting.lumio.manager.updateGroup
import lighting.lumio.tv.BaseBrowseFragment
import lighting.lumio.tv.about.AboutFragment
import lighting.lumio.tv.card.CardPresenter
import lighting.lumio.tv.card.InfoItem
import lighting.lumio.tv.room.RoomCreationFragment
import lighting.lumio.tv.service.ScreenColorService
import lighting.lumio.util.ColorUtils
import lighting.lumio.util.NetworkMonitor
import lighting.lumio.util.createStringBundle
import lighting.lumio.util.observeOnMainThread
import lighting.lumio.util.subscribeSafely
import android.support.v17.leanback.app.BackgroundManager
import android.support.v4.content.ContextCompat
import rx.functions.Action1
import rx.functions.Func1
import rx.subjects.PublishSubject

/**
 * Shows one card row per room, each holding that room's scenes plus five fixed action cards,
 * followed by a settings row. It keeps the loaded rooms in a list that card clicks and row
 * selection use to find the room again by its header id.
 */
@Suppress("DEPRECATION")
class MainFragment : BaseBrowseFragment() {

    /**
     * Each manager is resolved through Kodein by the type captured in the matching provider class,
     * with a null tag.
     */
    private val roomManager: RoomManager by Instance(RoomManagerProvider(), null)
    private val sceneManager: SceneManager by Instance(SceneManagerProvider(), null)
    private val deviceManager: DeviceManager by Instance(DeviceManagerProvider(), null)
    private val analytics: FirebaseAnalytics by Instance(AnalyticsProvider(), null)

    /**
     * The rows adapter is reused for the whole fragment's life; updateRows clears it and refills
     * it on every load.
     */
    private val rowsAdapter: ArrayObjectAdapter = ArrayObjectAdapter(ListRowPresenter())
    /**
     * Holds the last loaded rooms. Row ids are matched back to these entries by comparing row.id
     * with room.id.hashCode().toLong(), the same value updateRows gives each HeaderItem.
     */
    private val rooms: MutableList<LampGroup> = mutableListOf()
    private val cardPresenter: CardPresenter = CardPresenter()
    /**
     * Fed by the item-selected listener and read by the background pipeline in setupBackground;
     * onDestroy completes it.
     */
    private val rowSelectedObservable: PublishSubject<Row> = PublishSubject.create()

    /**
     * Stays null until setupBackground runs, so every use goes through a safe call.
     */
    private var backgroundManager: BackgroundManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment instance survives activity recreation, so rooms and the layout state are
        // still set when onActivityCreated runs again and can be restored without a reload.
        retainInstance = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)

        setupBrowseUi()
        setupBackground()
        setupListeners()

        // if there's old state, restore it
        // A CONTENT state means rooms still holds the last loaded list, so the rows are rebuilt
        // from it without a new query.
        when (state) {
            // The managers are not queried again here.
            StatefulLayout.State.CONTENT -> {
                updateRows(rooms)
            }
            StatefulLayout.State.PROGRESS -> showProgress()
            StatefulLayout.State.EMPTY -> showEmptyState()
            else -> loadRooms()
        }

    }

    /**
     * Runs on every start. Without a connection the default error is shown instead of querying,
     * and with one the rooms are reloaded so returning to the screen picks up changes.
     */
    override fun onStart() {
        super.onStart()
        // are we still connected?
        if (!NetworkMonitor.isConnected(activity.applicationContext)) {
            showDefaultError()
        } else {
            loadRooms()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the selection stream, so any subscriber still attached receives completion.
        rowSelectedObservable.onCompleted()
    }

    // stateful layout inside this fragment's view
    override fun getStatefulLayout(): StatefulLayout
        = view.findViewById(R.id.stateful_view)

    /**
     * Emits the rooms with duplicate ids removed and rooms without lights dropped. Each emission
     * replaces the contents of rooms and rebuilds the rows on the main thread. The subscription is
     * bound to the fragment lifecycle.
     */
    private fun loadRooms() {

        // room should be unique
        distinctIds(roomManager.rooms())
                // only rooms with lights should be loaded
                .map(RoomsWithLightsFilter)
                // unsubscribe when the view goes gone
                .bindToLifecycle(this)
                // receive on main thread
                .observeOnMainThread()
                .subscribeSafely {
                    // The list is changed in place rather than reassigned, so lookups elsewhere
                    // always read the latest load.
                    rooms.clear()
                    rooms.addAll(it)
                    updateRows(rooms)
                }

    }

    /**
     * Rebuilds every row from scratch. With two rooms the adapter ends up holding three rows, one
     * per room plus the settings row.
     */
    private fun updateRows(rooms: List<LampGroup>) {

        // clear out the rows adapter
        rowsAdapter.clear()
        // if there are no rooms
        if (rooms.isEmpty()) {
            // An empty list leaves the adapter cleared and shows the empty state; the settings row
            // is not added in this case.
            showEmptyState()
            return
        }
        // show the rows, also after an empty state
        getStatefulLayout().showContent()
        // create a row for each room
        rooms.forEach {

            // create card adapter for the room
            val cardAdapter = ArrayObjectAdapter(cardPresenter).apply {
                // Scenes come first and the five action cards follow in a fixed order, so a room
                // with three scenes gets eight cards.
                addAll(0, it.scenes)
                add(InfoItem.TURN_ON_OFF)
                add(InfoItem.RISE_BRIGHTNESS)
                add(InfoItem.LOWER_BRIGHTNESS)
                add(InfoItem.SCREEN_COLOR_SERVICE)
                add(InfoItem.DELETE)
            }

            // The header id is the hash of the room id. Click handlers receive it as row.id and
            // use it to look the room up in rooms.
            val roomHeader = HeaderItem(it.id.hashCode().toLong(), it.name)
            val row = ListRow(roomHeader, cardAdapter)
            rowsAdapter.add(row)

        }

        // add setting row
        val settingsHeader = HeaderItem(getString(R.string.navigation_settings_tv))
        // The settings row's cards are all InfoItem values, so clicks on it go to the menu
        // branches of the click listener.
        val cardAdapter = ArrayObjectAdapter(cardPresenter).apply {
            add(InfoItem.SETTINGS)
            add(InfoItem.ABOUT)
            add(InfoItem.RATE)
            add(InfoItem.SUPPORT)
        }

        rowsAdapter.add(ListRow(settingsHeader, cardAdapter))

        // hook up adapter
        setAdapter(rowsAdapter)

        // Shows the rows rather than the headers panel once content is set.
        startHeadersTransition(false)

    }

    private fun setupBrowseUi() {
        // configure badge, headers and colors
        setBadgeDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_launcher_tv))
        setHeadersTransitionOnBackEnabled(true)
        setHeadersState(HEADERS_ENABLED)
        setBrandColor(ContextCompat.getColor(activity, R.color.colorPrimary))
        setSearchAffordanceColor(ContextCompat.getColor(activity, R.color.colorAccent))
    }

    private fun setupBackground() {

        // The background manager is attached to the activity window before the selection stream
        // can set drawables on it.
        backgroundManager = BackgroundManager.getInstance(activity)
        backgroundManager?.attach(activity.window)

        // query display metrics
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)

        // react to row selection changes by updating the background
        rowSelectedObservable.distinctUntilChanged()
                .bindToLifecycle(this)
                .observeOnMainThread()
                .subscribe {

                    // get the corresponding room
                    val selectedRoom = rooms.firstOrNull { room -> room.id.hashCode().toLong() == it.id }
                    // Rows that match no room, such as the settings row, leave the background
                    // unchanged.
                    if (selectedRoom != null) {

                        // get colors of the lights that are on
                        val enabledLights = selectedRoom.lights.filter { light -> light.state.isOn }
                        // Only lights that are on contribute colors, and at least three are
                        // needed. With two lights on, takeIf yields null and the background keeps
                        // its current drawable. With four lights on, a four-color gradient is set.
                        // Because of distinctUntilChanged upstream, reselecting the same row does
                        // not recompute it.
                        val colors = enabledLights.map { light -> light.state.toArgb() }.takeIf { list -> list.size >= 3 }

                        // update background
                        if(colors != null) backgroundManager?.setDrawable(ColorUtils.createGradientDrawable(activity, colors.toIntArray()))

                    }

                }

    }

    /**
     * Wires the search button, card clicks and row selection. The selection listener only forwards
     * rows into rowSelectedObservable, and the background reacts to them there.
     */
    private fun setupListeners() {

        // add button listener
        setOnSearchClickedListener(View.OnClickListener {
            (activity as MainActivity).addGuidedFragment(RoomCreationFragment())
        })

        // item selection
        setOnItemViewClickedListener(OnItemViewClickedListener { _, item, _, row ->

            when (item) {
                is DeviceInfo -> {
                    // Scene cards are DeviceInfo items. Once the scene is applied, the background
                    // switches to a gradient of that scene's colors. Failures are only logged.
                    sceneManager.applyScene(item)
                            .subscribe({
                                backgroundManager?.setDrawable(ColorUtils.createGradientDrawable(activity, item.colors.toIntArray()))
                            }, SceneSetErrorHandler)
                    analytics.logEvent("roomAction", createStringBundle("item_name", "sceneSelect ${item.name}"))
                }
                InfoItem.TURN_ON_OFF -> {
                    // Room actions pass the clicked row's id, which the helper methods map back to
                    // a room through rooms.
                    toggleRoomPower(row.id)
                    analytics.logEvent("roomAction", createStringBundle("item_name", "on_of"))
                }
                InfoItem.RISE_BRIGHTNESS -> {
                    analytics.logEvent("roomAction", createStringBundle("item_name", "brightness"))
                    riseBrightness(row.id)
                }
                InfoItem.LOWER_BRIGHTNESS -> {
                    lowerBrightness(row.id)
                    analytics.logEvent("roomAction", createStringBundle("item_name", "brightness"))
                }
                // When the service is running, a click stops it without asking. Otherwise it asks
                // for confirmation and then restarts the service for this row's room. The
                // analytics event is logged in both cases, whatever the dialog result.
                InfoItem.SCREEN_COLOR_SERVICE -> {
                    // toggle screen color service
                    if(ScreenColorService.isRunning()) stopColorService() else {
                        val title = getString(R.string.screenColorService_name)
                        val message = getString(R.string.screenColorService_extended_desc)
                        this@MainFragment.showConfirmDialog(title, message) {
                            restartColorService(row.id)
                        }
                    }
                    analytics.logEvent("service", createStringBundle("item_name", "screenColorService"))
                }
                // Deletion only happens after the user confirms in the dialog.
                InfoItem.DELETE -> {
                    confirmDeleteRoom(row.id)
                    analytics.logEvent("roomAction", createStringBundle("item_name", "delete"))
                }
                // The four settings cards all open AboutFragment and differ only in the Action
                // passed to its factory.
                InfoItem.ABOUT -> {
                    // transition to about fragment
                    val fragment = AboutFragment.Factory.newInstance(AboutFragment.Factory.Action.AboutAction)
                    (activity as MainActivity).addGuidedFragment(fragment)
                    analytics.logEvent("menu", createStringBundle("item_name", "about"))
                }
                InfoItem.SETTINGS -> {
                    val fragment = AboutFragment.Factory.newInstance(AboutFragment.Factory.Action.AnalyticsAction)
                    (activity as MainActivity).addGuidedFragment(fragment)
                    analytics.logEvent("menu", createStringBundle("item_name", "settings"))
                }
                InfoItem.RATE -> {
                    val fragment = AboutFragment.Factory.newInstance(AboutFragment.Factory.Action.RateAction)
                    (activity as MainActivity).addGuidedFragment(fragment)
                    analytics.logEvent("menu", createStringBundle("item_name", "rating"))
                }
                InfoItem.SUPPORT -> {
                    val fragment = AboutFragment.Factory.newInstance(AboutFragment.Factory.Action.SupportAction)
                    (activity as MainActivity).addGuidedFragment(fragment)
                    analytics.logEvent("menu", createStringBundle("item_name", "support"))
                }
            }
        })

        // monitor for new row selections
        setOnItemViewSelectedListener(OnItemViewSelectedListener { _, _, _, selectedRow ->
            rowSelectedObservable.onNext(selectedRow)
        })
    }

    /**
     * Invert the on/off state of a room.
     * @param id The room to invert.
     */
    private fun toggleRoomPower(id: Long) {

        // find room that has this id
        val selectedRoom = rooms.firstOrNull { it.id.hashCode().toLong() == id }
        // Ids matching no loaded room do nothing. When updateGroup succeeds, the room background
        // drawable is cleared.
        if (selectedRoom != null) {
            updateGroup(selectedRoom, deviceManager).subscribe({
                // update UI
                backgroundManager?.clearDrawable()
            }, TurnOnOffErrorHandler)
        }
    }

    /**
     * Increase the brightness of the room lights by 10%
     * @param id Id of the room to brighten.
     *
     *
     * Lights whose new brightness would leave the range 0..1 are left unchanged.
     */
    private fun riseBrightness(id: Long) {

        // get selected room
        val selectedRoom = rooms.firstOrNull { it.id.hashCode().toLong() == id }
        if (selectedRoom != null) {
            // raise brightness for each light
            selectedRoom.lights.forEach {

                // A null brightness becomes -1, which falls outside 0..1, so such lights are
                // skipped. A light at 0.5 is set to 0.6. Only brightness changes; every other
                // state field is copied over.
                val updatedLampBrightness = (it.state.brightness?.plus(0.10f)
                        ?: -1.0f).takeIf { it in 0.0f..1.0f }

                if (updatedLampBrightness != null) {

                    // update the light
                    deviceManager.setLightState(it, it.state.copy(
                            it.state.isOn, updatedLampBrightness, it.state.hue, it.state.saturation, it.state.temperature, it.state.x, it.state.y, it.state.rgb, it.state.alert, it.state.transitionTime, it.state.transitionStart))
                            .subscribe(IgnoreSuccess, RiseBrightnessErrorHandler)

                }
            }
        }
    }

    private fun lowerBrightness(id: Long) {

        // get selected room
        val selectedRoom = rooms.firstOrNull { it.id.hashCode().toLong() == id }
        if (selectedRoom != null) {
            // lower brightness for each light
            selectedRoom.lights.forEach {

                // Mirrors riseBrightness with a step of -0.10. For example, 0.3 becomes 0.2, 0.05
                // would become negative and is skipped, and a null brightness is skipped. Only the
                // first emission of the update is taken before the subscription ends.
                val updatedLampBrightness = (it.state.brightness?.minus(0.10f)
                        ?: -1.0f).takeIf { it in 0.0f..1.0f }

                if (updatedLampBrightness != null) {

                    // update the light
                    deviceManager.setLightState(it, it.state.copy(
                            it.state.isOn, updatedLampBrightness, it.state.hue, it.state.saturation, it.state.temperature, it.state.x, it.state.y, it.state.rgb, it.state.alert, it.state.transitionTime, it.state.transitionStart))
                            .first()
                            .subscribe(IgnoreCompletion, LowerBrightnessErrorHandler)

                }
            }
        }
    }

    /**
     * Restarts the screen color service
     * @param id Id of the room to use with the screen color service
     */
    private fun restartColorService(id: Long) {

        // get selected room
        val selectedRoom = rooms.firstOrNull { it.id.hashCode().toLong() == id }
        if (selectedRoom != null) {
            // request service start
            val service = ScreenColorService.createStartIntent(activity, selectedRoom.id, selectedRoom.name)
            // Stopping with the start intent before starting again makes the service begin fresh
            // for the selected room, even when it was already running.
            activity.stopService(service)
            activity.startService(service)
        }
    }

    /**
     * Stops the service with the intent built by its own stop factory; no room is needed.
     */
    private fun stopColorService() {
        val service = ScreenColorService.createStopIntent(activity)
        activity.stopService(service)
    }

    /**
     * Nothing is deleted unless the dialog's confirm callback runs.
     */
    private fun confirmDeleteRoom(id: Long) {

        val title = getString(R.string.main_delete_rooms_title)
        val message = getString(R.string.main_delete_rooms_message)

        showConfirmDialog(title, message) {
            deleteRoom(id)
        }

    }

    /**
     * Deletes the specified room.
     * @param id Room to delete.
     */
    private fun deleteRoom(id: Long) {

        // delete room
        val selectedRoom = rooms.firstOrNull { it.id.hashCode().toLong() == id }
        if (selectedRoom != null) {
            // The cast holds because rooms is filled from the RoomsWithLightsFilter output, which
            // is typed as List<Room>. Only the first result of the delete call is taken.
            roomManager.deleteRoom(selectedRoom as Room)
                    .first()
                    .subscribe(RoomDeleteSuccessHandler(selectedRoom, this),
                            RoomDeleteErrorHandler(selectedRoom, this))
        }

    }

    /**
     * On success the room is removed from the in-memory list only. The rows built from it are left
     * as they are until the next updateRows call.
     */
    private class RoomDeleteSuccessHandler(private val room: LampGroup, private val fragment: MainFragment) : Action1<Unit> {
        override fun call(t: Unit?) {
            fragment.rooms.remove(room)
        }
    }

    /**
     * Logs the failure and shows an error dialog naming the room, using the cancel string as the
     * negative button text.
     */
    private class RoomDeleteErrorHandler(private val room: LampGroup, private val fragment: MainFragment) : Action1<Throwable> {
        override fun call(t: Throwable) {
            Timber.e(t, "Couldn't delete room")
            val negativeText = fragment.getString(R.string.universal_cancel)
            val message = room.name + " couldn't be deleted"
            fragment.showErrorDialog(negativeText, message,
                    R.drawable.ic_lightbulb_outline_black_24dp, t)
        }
    }

    /**
     * Maps each room list to a new list without the rooms that have no lights, keeping the
     * original order.
     */
    private object RoomsWithLightsFilter : Func1<List<Room>, List<Room>> {
        override fun call(rooms: List<Room>): List<Room> {
            return rooms.filter {
                it.lights.isNotEmpty()
            }
        }
    }

    /**
     * Only logs; no UI feedback is given when a scene fails to apply.
     */
    private object SceneSetErrorHandler : Action1<Throwable> {
        override fun call(t: Throwable?) {
            Timber.e(t, "Failed to set Scene")
        }
    }

    /**
     * No-op success callback for the brightness increase, so that only errors are acted on.
     */
    private object IgnoreSuccess : Action1<Unit> {
        override fun call(t: Unit?) {}
    }

    private object RiseBrightnessErrorHandler : Action1<Throwable> {
        override fun call(t: Throwable) {
            Timber.e(t, "Failed to rise brightness")
        }
    }

    /**
     * No-op success callback for the single brightness-decrease result.
     */
    private object IgnoreCompletion : Action1<Unit> {
        override fun call(t: Unit?) {}
    }

    private object LowerBrightnessErrorHandler : Action1<Throwable> {
        override fun call(t: Throwable) {
            Timber.e(t, "Failed to lower brightness")
        }
    }

    private object TurnOnOffErrorHandler : Action1<Throwable> {
        override fun call(t: Throwable) {
            Timber.e(t, "Failed to turn on/off")
        }
    }

    /**
     * Each subclass captures its generic argument, which lets the matching Instance delegate above
     * resolve that type.
     */
    private class RoomManagerProvider : TypeReference<RoomManager>()

    private class SceneManagerProvider : TypeReference<SceneManager>()

    private class DeviceManagerProvider : TypeReference<DeviceManager>()

    private class AnalyticsProvider : TypeReference<FirebaseAnalytics>()
}
