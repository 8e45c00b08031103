/*
 * Runs a guided step that builds a new room from a typed name and a set of checked lamps. Each
 * resume either pushes WifiNotEnabledFragment when offline, or rebuilds the fixed cancel, save and
 * name actions and then subscribes to the device manager's lights. Every lamp gets a checkable
 * action whose id is its deviceName hash. The lamps are remembered in addedLights, which lets a
 * later rebuild re-add them and lets saveRoom map checked ids back to Lamp objects. Editing the
 * name and clicking actions both recompute whether save is enabled.
 */
package lighting.lumio.tv.room

import android.os.Bundle
import android.support.v17.leanback.app.GuidedStepFragment
import android.support.v17.leanback.widget.GuidanceStylist
import android.support.v17.leanback.widget.GuidedAction
import android.support.v4.content.ContextCompat
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.salomonbrys.kodein.instance
import com.google.firebase.analytics.FirebaseAnalytics
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import cz.kinst.jakub.view.StatefulLayout
import kotlinx.android.synthetic.main.fragment_base_guidance.*
import kotlinx.android.synthetic.main.fragment_base_guidance.view.*
import lighting.lumio.R
import lighting.lumio.manager.DeviceManager
import lighting.lumio.manager.Lamp
import lighting.lumio.manager.RoomManager
import lighting.lumio.tv.BaseGuidedStepFragment
import lighting.lumio.tv.actions.GuidedActionHelper
import lighting.lumio.tv.intro.WifiNotEnabledFragment
import lighting.lumio.util.NetworkMonitor
import lighting.lumio.util.ViewUtils
import lighting.lumio.util.observeOnMainThread
import lighting.lumio.util.subscribeSafely

/**
 * Fragment used for creating new rooms.
 */
class RoomCreationFragment : BaseGuidedStepFragment() {

    /**
     * These are fixed ids. Lamp actions use deviceName.hashCode().toLong() instead, and
     * onGuidedActionClicked treats any id other than cancel and save as a lamp toggle.
     */
    private val saveActionId: Long = 2
    private val nameActionId: Long = 3
    private val cancelActionId: Long = 1

    /**
     * Set only by editing the name. Save is enabled only when this is true and at least one action
     * is checked.
     */
    private var nameValid = false
    /**
     * Holds every lamp offered so far, with no duplicates by equals. It is never cleared, so it
     * survives rebuildActions and is the only lookup saveRoom uses to turn checked action ids into
     * lamps.
     */
    private val addedLights: MutableList<Lamp> = mutableListOf()

    private val analytics: FirebaseAnalytics by instance<FirebaseAnalytics>()

    val roomManager: RoomManager by instance<RoomManager>()
    val deviceManager: DeviceManager by instance<DeviceManager>()

    /**
     * The check repeats on every resume, including a return from the Wi-Fi screen. When connected,
     * loadLights clears and rebuilds the action list each time.
     */
    override fun onResume() {
        super.onResume()
        val context = activity.applicationContext
        if (!NetworkMonitor.isConnected(context)) {
            GuidedStepFragment.add(fragmentManager, WifiNotEnabledFragment())
        } else {
            loadLights()
        }
    }

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        val title = getString(R.string.room_create_room_new)
        // fromHtml plus toString drops the markup and keeps only the plain text.
        val description = Html.fromHtml(getString(R.string.onboarding_wifi_message)).toString()
        val icon = ContextCompat.getDrawable(activity.applicationContext, R.drawable.default_background)
        return GuidanceStylist.Guidance(title, description, null, icon)
    }

    /**
     * The passed list is not filled here. rebuildActions works on the fragment's own actions list
     * instead.
     */
    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        rebuildActions()
    }

    override fun onCreateGuidanceStylist(): GuidanceStylist {
        return object : GuidanceStylist() {
            override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, guidance: GuidanceStylist.Guidance?): View {
                val view = super.onCreateView(inflater, container, guidance) as ViewGroup
                val lottieImageView = view.intro_image
                lottieImageView.setAnimation("plus.json")
                lottieImageView.loop(true)
                lottieImageView.setImageAssetsFolder("assets")
                lottieImageView.playAnimation()
                return view
            }

            override fun onProvideLayoutId(): Int {
                return R.layout.fragment_base_guidance
            }
        }
    }

    fun addSaveAction() {
        GuidedActionHelper.addAction(this, actions, saveActionId, getString(R.string.universal_save), null, null, false)
    }

    fun addNameAction() {
        GuidedActionHelper.addAction(this, actions, nameActionId, getString(R.string.room_create_room_name), getString(R.string.room_create_room_validationMessage), null, true, true)
    }

    fun addCancelAction() {
        GuidedActionHelper.addAction(this, actions, cancelActionId, getString(R.string.universal_cancel))
    }

    /**
     * An empty or null entry puts back the default label and marks the name invalid. Any other
     * text becomes the action's title, which saveRoom later reads as the room name. Returning
     * ACTION_ID_NEXT moves focus past the name field.
     */
    override fun onGuidedActionEditedAndProceed(action: GuidedAction?): Long {
        val enteredName = action?.editTitle
        if (enteredName.isNullOrEmpty()) {
            action?.title = getString(R.string.room_create_room_name)
            nameValid = false
        } else {
            action?.title = action.editTitle
            nameValid = true
        }
        updateSaveAction()

        return GuidedAction.ACTION_ID_NEXT
    }

    override fun onGuidedActionClicked(action: GuidedAction) {
        val actionId = action.id
        when (actionId) {
            // Cancel pops the back stack. The save analytics event is logged as soon as saveRoom
            // returns, before createRoom completes and also when saveRoom stopped early.
            cancelActionId -> closeFragment()
            saveActionId -> {
                saveRoom()

                analytics.logEvent("AddRoom", ViewUtils.createStringBundle("item_name", "added"))
            }
            else -> {
                // Any other click is taken as a lamp being checked or unchecked, so the save state
                // is recomputed.
                updateSaveAction()
            }
        }
    }

    private fun updateSaveAction() {
        // Any checked action counts here. For example, a valid name with one checked lamp enables
        // save, and unchecking that lamp disables it again. refreshActions pushes the new state to
        // the list.
        if (nameValid && actions.filter { it.isChecked }.isNotEmpty()) {
            actions.firstOrNull { it.id == saveActionId }?.isEnabled = true
        } else {
            actions.firstOrNull { it.id == saveActionId }?.isEnabled = false
        }
        refreshActions()
    }

    override fun getStatefulLayout(): StatefulLayout {
        return stateful_view
    }

    /**
     * Clearing drops the entered name and all check states, then re-adds the fixed actions in
     * display order. addedLights is left untouched.
     */
    private fun rebuildActions() {
        actions.clear()
        addCancelAction()
        addSaveAction()
        addNameAction()
    }

    private fun loadLights() {
        showProgress()
        rebuildActions()
        // Known lamps are re-added right away, so they reappear before the subscription emits.
        if (addedLights.isNotEmpty()) {
            addLights(addedLights)
        }

        // Empty emissions are filtered out, so the progress state stays until some lamp arrives.
        // Each later emission only adds lamps whose actions are missing.
        subscribeSafely(deviceManager.lights().filter { it.isNotEmpty() }.bindToLifecycle(this).observeOnMainThread(), "Could not retrieve lights", {
            addLights(it)
            showContent()
        })
    }

    private fun addLights(lights: List<Lamp>) {
        if (lights.isEmpty()) {
            return
        }
        lights.forEach {
            // A lamp that has its action is skipped; one offered before a rebuild gets it again.
            if (actions.any { action -> action.id == it.deviceName.hashCode().toLong() }) {
                return@forEach
            }

            if (!addedLights.contains(it)) {
                addedLights.add(it)
            }
            GuidedActionHelper.addAction(this, actions, it.deviceName.hashCode().toLong(), it.deviceName, null, -1, true)
        }

        // Logged once per call, even when every lamp was skipped, and the count is of all lamps
        // ever offered.
        analytics.logEvent("AddRoom", ViewUtils.createStringBundle("item_name", "lights " + addedLights.size))
    }

    private fun saveRoom() {
        if (actions.isEmpty()) {
            return
        }

        val lamps = mutableListOf<Lamp>()
        // A checked action whose id matches no remembered lamp contributes nothing. If no checked
        // action matches, the method returns without creating a room.
        actions.filter { it.isChecked }.forEach { action ->
            val lamp = addedLights.firstOrNull { it.deviceName.hashCode().toLong() == action.id }
            if (lamp != null) {
                lamps.add(lamp)
            }
        }

        if (lamps.isNotEmpty()) {
            // first throws if no action has nameActionId. rebuildActions always adds one.
            val name = actions.first { it.id == nameActionId }.title.toString()
            // The fragment closes only on success; a failure is handled by subscribeSafely with
            // the given message.
            subscribeSafely(roomManager.createRoom(name, lamps), "Could not add Room", {
                closeFragment()
            })
        }
    }

    private fun closeFragment() {
        // Pops the top back-stack entry instead of removing this fragment directly.
        fragmentManager.popBackStack()
    }

    override fun onProvideTheme(): Int {
        return R.style.Theme_Leanback_GuidedStep_Lumio
    }
}
