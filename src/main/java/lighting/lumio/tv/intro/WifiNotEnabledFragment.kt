package lighting.lumio.tv.intro

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.support.v17.leanback.widget.GuidanceStylist
import android.support.v17.leanback.widget.GuidedAction
import android.support.v4.content.ContextCompat
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import cz.kinst.jakub.view.StatefulLayout
import lighting.lumio.R
import lighting.lumio.tv.BaseGuidedStepFragment
import lighting.lumio.tv.actions.GuidedActionHelper
import lighting.lumio.util.NetworkMonitor
import lighting.lumio.util.observeOnMainThread
import lighting.lumio.util.subscribeSafely

/**
 * Step shown in place of one that needs the network while none is connected. It opens the Wi-Fi
 * settings on request, and goes back to the step before it on Back or as soon as a connection is
 * up, which then loads what it needs again.
 */
class WifiNotEnabledFragment : BaseGuidedStepFragment() {

    private val settingsActionId = 0L
    private val backActionId = 1L

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        val title = getString(R.string.onboarding_wifi_title)
        val description = getString(R.string.onboarding_wifi_text)
        val icon = ContextCompat.getDrawable(activity.applicationContext, R.drawable.default_background)
        return GuidanceStylist.Guidance(title, description, null, icon)
    }

    override fun onCreateGuidanceStylist(): GuidanceStylist = OnboardingStylist()

    override fun onProvideTheme(): Int = R.style.Theme_Leanback_GuidedStep_Lumio

    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        GuidedActionHelper.addAction(this, actions, settingsActionId, getString(R.string.onboarding_wifi_settings))
        GuidedActionHelper.addAction(this, actions, backActionId, getString(R.string.universal_cancel))
    }

    override fun onGuidedActionClicked(action: GuidedAction) {
        when (action.id) {
            settingsActionId -> startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            backActionId -> fragmentManager.popBackStack()
        }
    }

    /**
     * Checked again on every start, so coming back from the Wi-Fi settings checks anew.
     */
    override fun onStart() {
        super.onStart()
        NetworkMonitor.observeConnectivity(activity.applicationContext)
                .filter { it }
                .first()
                .bindToLifecycle(this)
                .observeOnMainThread()
                .subscribeSafely("Could not observe the network") { fragmentManager.popBackStack() }
    }

    override fun getStatefulLayout(): StatefulLayout? = view?.findViewById(R.id.stateful_view)
}
