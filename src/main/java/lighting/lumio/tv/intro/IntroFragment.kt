// Kodein 4 keeps TypeReference internal to Kotlin callers; the providers below subclass it as the Java token classes do.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package lighting.lumio.tv.intro

import android.os.Bundle
import android.support.v17.leanback.app.GuidedStepFragment
import android.support.v17.leanback.widget.GuidanceStylist
import android.support.v17.leanback.widget.GuidedAction
import android.support.v4.content.ContextCompat
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.github.salomonbrys.kodein.Instance
import com.github.salomonbrys.kodein.TypeReference
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import com.google.firebase.analytics.FirebaseAnalytics
import cz.kinst.jakub.view.StatefulLayout
import app.rx.combineLatest
import lighting.lumio.R
import lighting.lumio.manager.LampGroup
import lighting.lumio.manager.RoomManager
import lighting.lumio.tv.BaseGuidedStepFragment
import lighting.lumio.tv.actions.GuidedActionHelper
import lighting.lumio.tv.main.MainActivity
import lighting.lumio.util.NetworkMonitor
import lighting.lumio.util.ViewUtils
import lighting.lumio.util.markOnboardingPerformed
import lighting.lumio.util.observeOnMainThread
import lighting.lumio.util.subscribeSafely
import rx.functions.Func1

class IntroFragment : BaseGuidedStepFragment() {

    /**
     * Ids of the three fixed actions; room actions use the hash of the group name as their id, so
     * both kinds share one id space.
     */
    private val nextActionId = 2L
    private val skipActionId = 3L
    private val cancelActionId = 1L
    /**
     * Kodein Instance delegates built from the type tokens below with no tag; analytics and
     * roomManager are read through them.
     */
    private val analyticsDelegate = Instance(AnalyticsProvider(), null)
    private val roomManagerDelegate = Instance(RoomManagerProvider(), null)

    /**
     * Every group offered as an action during this fragment's life; it survives pause and resume
     * so room actions can be shown again before the native groups reload, and it maps checked
     * actions back to their groups.
     */
    private val addedGroups = mutableListOf<LampGroup>()

    private val analytics by analyticsDelegate
    val roomManager: RoomManager by roomManagerDelegate

    class AnalyticsProvider : TypeReference<FirebaseAnalytics>()
    class RoomManagerProvider : TypeReference<RoomManager>()

    /**
     * Each resume either pushes WifiNotEnabledFragment when there is no network or reloads the
     * groups.
     */
    override fun onResume() {
        super.onResume()
        if (!NetworkMonitor.isConnected(activity.applicationContext)) {
            GuidedStepFragment.add(fragmentManager, WifiNotEnabledFragment())
        } else {
            loadNativeGroups()
        }
    }

    override fun onPause() {
        super.onPause()
        // Room actions are dropped on pause, so loadNativeGroups on the next resume rebuilds them
        // from addedGroups and the fresh group list.
        resetActions()
    }

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        val title = getString(R.string.onboarding_import_rooms)
        // The HTML message is flattened to plain text by converting the parsed result back to a
        // string.
        val body = Html.fromHtml(getString(R.string.onboarding_import_roomsMessage)).toString()

        val icon = ContextCompat.getDrawable(
            activity.applicationContext, R.drawable.default_background
        )
        return GuidanceStylist.Guidance(title, body, null, icon)
    }

    // Guidance card with the intro animation
    override fun onCreateGuidanceStylist(): GuidanceStylist {
        return IntroGuidanceStylist()
    }

    override fun onProvideTheme(): Int {
        return R.style.Theme_Leanback_GuidedStep_Lumio
    }

    /**
     * Order is cancel, skip, next; next is added with a trailing false, unlike the other two, and
     * onGuidedActionClicked enables it once a room is checked.
     */
    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        GuidedActionHelper.addAction(
            this, actions, cancelActionId, getString(R.string.universal_cancel), ""
        )
        GuidedActionHelper.addAction(
            this, actions, skipActionId, getString(R.string.universal_skip), ""
        )
        GuidedActionHelper.addAction(
            this, actions, nextActionId, getString(R.string.universal_next), "", null, false
        )
    }

    fun addNextAction() {
        GuidedActionHelper.addAction(
            this, actions, nextActionId, getString(R.string.universal_next), "", null, false
        )
    }

    fun addCancelAction() {
        GuidedActionHelper.addAction(
            this, actions, cancelActionId, getString(R.string.universal_cancel), ""
        )
    }

    fun addSkipAction() {
        GuidedActionHelper.addAction(
            this, actions, skipActionId, getString(R.string.universal_skip), ""
        )
    }

    /**
     * Records that onboarding was performed, then starts MainActivity and finishes this activity.
     */
    private fun openMainScreen() {
        val app = this.activity.applicationContext
        markOnboardingPerformed(app)

        val intent = MainActivity.newIntent(this.activity.applicationContext)
        startActivity(intent)
        this.activity.finish()
    }

    override fun getStatefulLayout() = view?.findViewById<StatefulLayout>(R.id.stateful_view)

    override fun onGuidedActionClicked(action: GuidedAction) {
        // Any id other than the three fixed ones belongs to a room action.
        when (action.id) {
            cancelActionId -> {
                analytics.logEvent("Import", ViewUtils.createStringBundle("item_name", "canceled"))
                activity.finish()
            }
            skipActionId -> {
                analytics.logEvent("Import", ViewUtils.createStringBundle("item_name", "skiped"))
                openMainScreen()
            }
            nextActionId -> {
                analytics.logEvent("Import", ViewUtils.createStringBundle("item_name", "imported"))
                // The import event is logged before any room is created, and the main screen opens
                // only after creation emits; with no room checked, nothing else happens.
                addSelectedGroups()
            }
            else -> {
                // The action is looked up in the fragment's own list to read its checked state;
                // unchecking a room does not disable next again.
                val clickedAction = actions.firstOrNull { it.id == action.id }
                // When the clicked room action is selected, update the next action
                if (clickedAction != null && clickedAction.isChecked) {
                    val nextAction = actions.firstOrNull { it.id == nextActionId }
                    nextAction?.isEnabled = true
                    refreshActions()
                }
            }
        }
    }

    /**
     * Rebuilds only the three fixed actions, in their creation order; all room actions are
     * dropped.
     */
    private fun resetActions() {
        actions.clear()
        addCancelAction()
        addSkipAction()
        addNextAction()
    }

    private fun loadNativeGroups() {
        // Progress stays until the group list arrives; an empty list goes straight to the main
        // screen without showing content.
        showProgress()
        resetActions()
        // Groups from an earlier load are offered again at once while the fresh list loads.
        if (addedGroups.isNotEmpty()) addRoomActions(addedGroups)

        // The list is filtered to non-empty groups, tied to the fragment lifecycle and delivered
        // on the main thread, where the actions are changed.
        val nativeGroups = roomManager.nativeGroups
            .map(NonEmptyGroupFilter)
            .bindToLifecycle(this)
            .observeOnMainThread()
        nativeGroups.subscribeSafely("Could not retrieve native groups") { groups ->
            if (groups.isEmpty()) {
                openMainScreen()
            } else {
                addRoomActions(groups)
                showContent()
            }
        }
    }

    private fun addRoomActions(groups: List<LampGroup>) {
        if (groups.isEmpty()) return
        groups.forEach { lampGroup ->
            // A group that has its action is skipped; one offered before a reset gets it again.
            if (actions.any { it.id == lampGroup.name.hashCode().toLong() }) return@forEach
            if (!addedGroups.contains(lampGroup)) {
                addedGroups.add(lampGroup)
            }
            // For example, a group with a given name gets that name's hashCode as a Long id; two
            // groups with the same name share one id, so only the first gets an action.
            GuidedActionHelper.addAction(
                this, actions, lampGroup.name.hashCode().toLong(), lampGroup.name, "", lampGroup.name.hashCode(), true
            )
        }
        // The logged count is the running total of groups offered, not just those added by this
        // call.
        analytics.logEvent("Import", ViewUtils.createStringBundle("item_name", "rooms ${addedGroups.size}"))
    }

    // Keeps only the groups that contain lights
    private object NonEmptyGroupFilter : Func1<List<LampGroup>, List<LampGroup>> {
        override fun call(groups: List<LampGroup>): List<LampGroup> {
            return groups.filter { group -> group.lights.isNotEmpty() }
        }
    }

    /**
     * Each checked action is mapped back to its group by comparing the name hash with the action
     * id; checked actions that match no group, such as the fixed ones, are ignored.
     */
    private fun addSelectedGroups() {
        if (actions.isEmpty()) return
        val selectedGroups = mutableListOf<LampGroup>()
        actions.filter { it.isChecked }.forEach { action ->
            addedGroups.firstOrNull { group ->
                group.name.hashCode().toLong() == action.id
            }?.let { selectedGroups.add(it) }
        }

        if (selectedGroups.isNotEmpty()) {
            // One room is created per selected group, the creation streams are combined with a
            // consumer that ignores the room ids, and the main screen opens on the combined
            // emission.
            selectedGroups.map { group -> roomManager.createRoom(group) }
                .combineLatest(NoOpListConsumer)
                .subscribeSafely("Could not add native groups") { openMainScreen() }
        }
    }

    private object NoOpListConsumer : (List<String>) -> Unit {
        override fun invoke(roomIds: List<String>)  {
            // Deliberately empty
        }
    }

    /**
     * Uses the base guidance layout and starts the looping intro animation in its intro_image view
     * each time the view is created.
     */
    class IntroGuidanceStylist : GuidanceStylist() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, guidance: GuidanceStylist.Guidance):
                View {
            val guidanceView = super.onCreateView(inflater, container, guidance)
            val contentView = guidanceView as ViewGroup
            val introImage = contentView.findViewById<LottieAnimationView>(R.id.intro_image)
            introImage.setAnimation("plus.json")
            introImage.loop(true)
            // Images referenced by the animation are loaded from this assets folder.
            introImage.setImageAssetsFolder("assets")
            introImage.playAnimation()
            return contentView
        }

        override fun onProvideLayoutId(): Int {
            return R.layout.fragment_base_guidance
        }
    }

}
