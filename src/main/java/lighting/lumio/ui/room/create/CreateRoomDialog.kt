// Kodein 4 keeps TypeReference internal to Kotlin callers; the tokens here subclass it as the Java token classes do.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package lighting.lumio.ui.room.create

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.github.salomonbrys.kodein.Instance
import com.github.salomonbrys.kodein.TypeReference
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import lighting.lumio.R
import lighting.lumio.manager.DeviceManager
import lighting.lumio.manager.Lamp
import lighting.lumio.manager.Room
import lighting.lumio.manager.RoomManager
import lighting.lumio.manager.distinctIds
import lighting.lumio.manager.turnOnLazy
import lighting.lumio.ui.BaseActivity
import lighting.lumio.ui.ConfirmationDialogFragment
import lighting.lumio.ui.style.StatusBarState
import lighting.lumio.ui.style.StatusBarStyler
import lighting.lumio.util.ColorUtils
import lighting.lumio.util.KeyboardUtils
import lighting.lumio.util.ViewUtils
import lighting.lumio.util.observeOnMainThread
import lighting.lumio.util.runDelayed
import lighting.lumio.util.subscribeSafely
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import rx.functions.Func2
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Activity that creates a room or edits an existing one. It works in edit mode when the intent
 * carries a room id, and in create mode otherwise. A save sends the trimmed name, the selected
 * lamps and the room id (or null) to RoomManager.updateRoom, then finishes with RESULT_OK.
 */
class CreateRoomDialog : BaseActivity() {

    companion object {
        private val ROOM_ID_KEY = "room_id"

        private val ROOM_NAME_KEY = "room_name"

        private val DISCARD_CHANGES_TAG = "DISCARD_CHANGES_DIALOG"

        fun getRoomIdExtraKey() = ROOM_ID_KEY

        fun getRoomNameExtraKey() = ROOM_NAME_KEY

        fun getDiscardTagKey() = DISCARD_CHANGES_TAG

        /**
         * Without a room no extras are added, so editingRoom emits null and the dialog is in
         * create mode. With a room, its id drives edit mode and its name prefills the field.
         */
        fun createIntent(context: Context, room: Room? = null) = Intent(context, CreateRoomDialog::class.java).apply {
            room?.let { putExtra(getRoomIdExtraKey(), it.id); putExtra(getRoomNameExtraKey(), it.name) }
        }
    }

    private class RoomManagerProvider : TypeReference<RoomManager>()

    private class DeviceManagerProvider : TypeReference<DeviceManager>()

    /**
     * roomManager is read through this delegate. Its type comes from RoomManagerProvider and its
     * second argument, the tag, is null.
     */
    private val roomManagerDelegate = Instance(RoomManagerProvider(), null)

    private val roomManager: RoomManager by roomManagerDelegate

    private val deviceManagerDelegate = Instance(DeviceManagerProvider(), null)

    private val deviceManager: DeviceManager by deviceManagerDelegate

    /**
     * Assigned in onCreate; hasUnsavedChanges and the save path read it, so they must not run
     * before onCreate.
     */
    private lateinit var lightsAdapter: LightsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.create_room_dialog)

        val name = intent.getStringExtra(getRoomNameExtraKey())

        // The status bar styling is applied only when StatusBarState reports it has not already
        // been set for this activity.
        if (!StatusBarState.isSet(this, null)) {
            StatusBarStyler.applyStatusBar(
                this,
                null,
                ContextCompat.getColor(this, R.color.colorPrimary),
                resources.getDimensionPixelSize(R.dimen.card_corner_radius))
        }

        setupToolbar()

        prefillRoomName(name)

        lightsAdapter = LightsAdapter()

        // Tapping a row's alert button turns that lamp on through turnOnLazy; any error goes to
        // subscribeSafely with the given message.
        lightsAdapter.setOnAlertClickListener { it.turnOnLazy(this).subscribeSafely("Could not alert device") }

        findViewById<RecyclerView>(R.id.light_list).apply {
            adapter = lightsAdapter

            layoutManager = LinearLayoutManager(this@CreateRoomDialog)
        }

        // combineLatest emits only after both sources have emitted, then again whenever either
        // changes. It pairs the room's lamps (empty in create mode) with all lights passed through
        // distinctIds, switches to the main thread for view access, and is bound to the activity
        // lifecycle.
        Observable
                .combineLatest(
                    editingRoom.map(RoomLightsExtractor),
                    deviceManager.getLights().distinctIds(),
                    RoomLightsPairer)
                .observeOnMainThread()
            .bindToLifecycle(this)
            .subscribe(Action1<Pair<List<Lamp>, List<Lamp>>> { (roomLights, allLights) ->
                if (allLights.isEmpty()) {
                    findViewById<TextView>(R.id.empty_text).visibility = View.VISIBLE

                    findViewById<LinearLayout>(R.id.list_container).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.empty_text).visibility = View.GONE

                    findViewById<LinearLayout>(R.id.list_container).visibility = View.VISIBLE

                    lightsAdapter.items = allLights

                    lightsAdapter.setSelectedItems(roomLights.toSet())
                }
            })
    }

    private fun focusRoomNameField() {
        findViewById<EditText>(R.id.room_name_field)
            .requestFocus()

        KeyboardUtils.showKeyboard(findViewById<EditText>(R.id.room_name_field))
    }

    /**
     * Rebuilt on every read, so each subscriber gets its own stream. Without an id extra it emits
     * a single null; with one, it emits whatever getRoomById emits for that id.
     */
    val editingRoom: Observable<Room?>
        get() =
            intent.getStringExtra(getRoomIdExtraKey())?.let<String, Observable<Room?>> {
                roomManager.getRoomById(it)
            } ?: Observable.just<Room?>(null)

    /**
     * Maps a missing room to an empty lamp list so the combined stream still emits in create mode.
     */
    private object RoomLightsExtractor : Func1<Room?, List<Lamp>> {
        override fun call(room: Room?) = room?.lamps ?: emptyList()
    }

    private object RoomLightsPairer : Func2<List<Lamp>, List<Lamp>, Pair<List<Lamp>, List<Lamp>>> {
        override fun call(roomLights: List<Lamp>, allLights: List<Lamp>) = roomLights to allLights
    }

    /**
     * Used as a filter so that only a true confirmation passes.
     */
    private object BooleanIdentity : Func1<Boolean, Boolean> {
        override fun call(confirmed: Boolean) = confirmed
    }

    /**
     * Placing the selection at the name's length puts the cursor at the end, e.g. "Kitchen" gives
     * position 7. The field is focused and the keyboard shown only after 700 ms.
     */
    private fun prefillRoomName(name: String?) {
        if (name != null) {
            findViewById<EditText>(R.id.room_name_field).apply {
                setText(name)

                setSelection(name.length)
            }
        }

        findViewById<EditText>(R.id.room_name_field).setOnKeyListener(EnterKeyListener)

        runDelayed(700L, TimeUnit.MILLISECONDS) {
            focusRoomNameField()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)

        // The title is "new" when editingRoom emits null and "edit" otherwise.
        editingRoom.subscribe {
            supportActionBar?.setTitle(
                if (it == null) R.string.room_create_room_new
                else R.string.room_create_room_edit)
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportActionBar?.setHomeButtonEnabled(true)

        val statusBarColor = ContextCompat.getColor(this, R.color.dialog_status_bar_color)

        applyStatusBarColor(statusBarColor)
    }

    /**
     * The window must draw system bar backgrounds for setStatusBarColor to take effect; the colour
     * is dimmed first by ColorUtils.dimColor.
     */
    private fun applyStatusBarColor(statusBarColor: Int) {
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            setStatusBarColor(ColorUtils.dimColor(statusBarColor))
        }
    }

    /**
     * With the check on and unsaved input, a discard dialog is shown instead of closing. Only a
     * confirmed discard calls back in with the check off, which then cancels and finishes;
     * declining leaves the dialog open.
     */
    fun requestClose(checkUnsavedChanges: Boolean) {
        if (hasUnsavedChanges() && checkUnsavedChanges) {
            ConfirmationDialogFragment()
                .setTitle(R.string.universal_discardDraft)
                .setMessage(R.string.room_create_discardDraftMessage)
                .setPositiveButton(R.string.universal_discard)
                .showForResult(supportFragmentManager, getDiscardTagKey())
                // Only close once the discard has been confirmed
                .filter(BooleanIdentity)
                .subscribe {
                    requestClose(false)
                }
        } else {
            setResult(Activity.RESULT_CANCELED)

            finishWithAnimation()
        }
    }

    /**
     * The focused view's keyboard is hidden first, and the activity finishes 400 ms later.
     */
    private fun finishWithAnimation() {
        currentFocus?.let(ViewUtils::hideKeyboard)

        runDelayed(400L, TimeUnit.MILLISECONDS) {
            finishAfterTransition()
        }
    }

    private fun hasUnsavedChanges(): Boolean {
        // Returns false only when the name field is blank and no lamp is selected. For example, a
        // name of "   " with no selection counts as no changes, while any selected lamp counts as
        // a change.
        return !(findViewById<EditText>(R.id.room_name_field).text.isBlank() && !lightsAdapter.hasSelection())
    }

    fun finishSaved() {
        setResult(Activity.RESULT_OK)

        finishWithAnimation()
    }


    override fun onOptionsItemSelected(item: MenuItem) =
        when (item.itemId) {
            android.R.id.home -> {
                requestClose(checkUnsavedChanges = true)

                true
            }

            // Validation uses the trimmed name, so an input of only spaces sets the error and
            // saves nothing. Otherwise first() takes a single emission of editingRoom and passes
            // its id, or null in create mode, to updateRoom.
            R.id.save -> {
                val name = getRoomNameInput()

                if (TextUtils.isEmpty(name)) {
                    findViewById<EditText>(R.id.room_name_field)
                        .error = getString(R.string.room_create_room_validationMessage)
                } else {
                    editingRoom.first().flatMap {
                        roomManager.updateRoom(getRoomNameInput(), lightsAdapter.selectedItems, it?.id)
                    }.subscribe({
                        finishSaved()
                    }) { error ->
                        // A failed save leaves the dialog open with its input.
                        if (!handleServiceError(error)) {
                            // Errors that handleServiceError does not handle are only logged.
                            Timber.e(error, "Could not save room")
                        }
                    }
                }

                true
            }

            else ->
                super.onOptionsItemSelected(item)
        }

    /**
     * Consumes only the key-down of Enter and hides the keyboard, so the field never receives that
     * key press. Every other key event returns false and passes through.
     */
    private object EnterKeyListener : View.OnKeyListener {
        override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
            return if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                KeyboardUtils.hideKeyboard(view)

                true
            } else {
                false
            }
        }
    }

    private fun getRoomNameInput() =
            findViewById<EditText>(R.id.room_name_field).text.toString().trim()


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.save, menu)

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Back goes through the same unsaved-changes check as the toolbar close button.
     */
    override fun onBackPressed() {
        requestClose(checkUnsavedChanges = true)
    }
}
