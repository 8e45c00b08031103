package lighting.lumio.tv.intro

import android.os.Bundle
import android.support.v17.leanback.app.GuidedStepFragment
import android.support.v17.leanback.widget.GuidanceStylist
import android.support.v17.leanback.widget.GuidedAction
import android.support.v4.content.ContextCompat
import com.github.salomonbrys.kodein.instance
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import cz.kinst.jakub.view.StatefulLayout
import lighting.lumio.R
import lighting.lumio.manager.ConnectionState
import lighting.lumio.manager.Device
import lighting.lumio.manager.DeviceManager
import lighting.lumio.manager.LampControlKt
import lighting.lumio.manager.distinctIds
import lighting.lumio.tv.BaseGuidedStepFragment
import lighting.lumio.tv.actions.GuidedActionHelper
import lighting.lumio.util.NetworkMonitor
import lighting.lumio.util.observeOnMainThread
import lighting.lumio.util.subscribeSafely
import rx.Observable
import rx.subscriptions.CompositeSubscription

/**
 * Onboarding step that looks for the light bridges on the network and connects every bridge whose
 * link button is pressed, as the phone's AuthFragment does. Each bridge found shows as an action
 * with its state; Next, enabled once a bridge is connected, goes on to the import of its groups.
 */
class AuthenticateDeviceFragment : BaseGuidedStepFragment() {

    private val cancelActionId = 1L
    private val nextActionId = 2L

    private val deviceManager: DeviceManager by instance<DeviceManager>()

    /**
     * Pairing of the bridges of the last list; replaced when the list changes.
     */
    private var pairing: CompositeSubscription? = null

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        val title = getString(R.string.onboarding_auth_title)
        val description = getString(R.string.onboarding_auth_text)
        val icon = ContextCompat.getDrawable(activity.applicationContext, R.drawable.default_background)
        return GuidanceStylist.Guidance(title, description, null, icon)
    }

    override fun onCreateGuidanceStylist(): GuidanceStylist = OnboardingStylist()

    override fun onProvideTheme(): Int = R.style.Theme_Leanback_GuidedStep_Lumio

    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        GuidedActionHelper.addAction(this, actions, cancelActionId, getString(R.string.universal_cancel))
        GuidedActionHelper.addAction(this, actions, nextActionId, getString(R.string.universal_next), null, null, false)
    }

    override fun onResume() {
        super.onResume()
        if (!NetworkMonitor.isConnected(activity.applicationContext)) {
            GuidedStepFragment.add(fragmentManager, WifiNotEnabledFragment())
            return
        }
        showProgress()
        // Discovery only stores the bridges it finds; the actions come from the stored list.
        deviceManager.discoverDevices()
                .bindToLifecycle(this)
                .subscribeSafely("Could not discover devices.")
        distinctIds(deviceManager.devices())
                .bindToLifecycle(this)
                .observeOnMainThread()
                .subscribeSafely("Could not list devices.") {
                    showContent()
                    bindDevices(it)
                }
    }

    override fun onPause() {
        super.onPause()
        pairing?.unsubscribe()
        pairing = null
    }

    override fun onGuidedActionClicked(action: GuidedAction) {
        when (action.id) {
            cancelActionId -> activity.finish()
            nextActionId -> GuidedStepFragment.add(fragmentManager, IntroFragment())
        }
    }

    /**
     * One action per bridge, after Cancel and Next. Each bridge's state is followed, and a bridge
     * that is not paired yet waits for its link button.
     */
    private fun bindDevices(devices: List<Device>) {
        pairing?.unsubscribe()
        val subscriptions = CompositeSubscription()
        pairing = subscriptions
        actions.removeAll { it.id != cancelActionId && it.id != nextActionId }
        devices.forEach { device ->
            val deviceAction = GuidedActionHelper.addAction(this, actions, device.id.hashCode().toLong(), device.deviceName,
                    stateText(device.connectionState))
            subscriptions.add(device.asObservable()
                    .map { it.connectionState }
                    .distinctUntilChanged()
                    .observeOnMainThread()
                    .doOnNext { showState(deviceAction, it) }
                    .switchMap {
                        if (it == ConnectionState.UNAUTHORIZED) {
                            LampControlKt.pairLazily(device, this).toObservable()
                        } else {
                            Observable.empty()
                        }
                    }
                    .subscribeSafely("Could not authorize ${device.deviceName}"))
        }
    }

    private fun showState(deviceAction: GuidedAction, state: ConnectionState) {
        deviceAction.description = stateText(state)
        if (state == ConnectionState.READY) {
            actions.firstOrNull { it.id == nextActionId }?.isEnabled = true
        }
        refreshActions()
    }

    private fun stateText(state: ConnectionState): String = when (state) {
        ConnectionState.READY -> getString(R.string.onboarding_auth_connected)
        ConnectionState.UNAUTHORIZED -> getString(R.string.onboarding_auth_title)
        else -> state.name.toLowerCase()
    }

    override fun getStatefulLayout(): StatefulLayout? = view?.findViewById(R.id.stateful_view)
}
