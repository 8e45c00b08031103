// Kodein 4 keeps TypeReference internal to Kotlin callers; the providers below subclass it as the Java token classes do.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package lighting.lumio.tv.intro

import android.animation.Animator
import android.animation.AnimatorInflater
import android.os.Bundle
import android.support.v17.leanback.widget.GuidanceStylist
import android.support.v17.leanback.widget.GuidedAction
import android.support.v4.content.ContextCompat
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.airbnb.lottie.LottieAnimationView
import com.github.salomonbrys.kodein.Instance
import com.github.salomonbrys.kodein.TypeReference
import com.google.firebase.analytics.FirebaseAnalytics

import cz.kinst.jakub.view.StatefulLayout

import lighting.lumio.R
import lighting.lumio.tv.BaseGuidedStepFragment
import lighting.lumio.tv.actions.addAction
import lighting.lumio.util.NetworkMonitor
import lighting.lumio.util.ViewUtils

/**
 * Shows the privacy notice as a leanback guided step with three choices. Each choice leads to its
 * own next screen and logs an "Intro" analytics event.
 */
class PrivacyConsentFragment: BaseGuidedStepFragment() {
    class AnalyticsProvider : TypeReference<FirebaseAnalytics>()
    /**
     * Kodein's Instance delegate supplies the FirebaseAnalytics binding, with no tag, through the
     * AnalyticsProvider type token.
     */
    private val analytics: FirebaseAnalytics by Instance(AnalyticsProvider(), null)

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        val title = getString(R.string.onboarding_welcomeHeader)
        /**
         * Converting through Html and back to a String drops the markup, so the description shows
         * plain text only.
         */
        val description = Html.fromHtml(getString(R.string.onboarding_privacyMessage)).toString()

        /**
         * The application context loads the drawable, so the icon does not depend on this
         * activity's theme.
         */
        val icon = ContextCompat.getDrawable(activity.applicationContext, R.drawable.default_background)
        return GuidanceStylist.Guidance(title, description, null, icon)
    }

    /**
     * onGuidedActionClicked matches on the IDs 0, 1 and 2, so if you renumber or reorder these,
     * update that method too. Every action gets an empty description.
     */
    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        val accepted = resources.getString(R.string.onboarding_privacy_accept)
        addAction(actions, 0, accepted, "")

        val cancel = resources.getString(R.string.universal_cancel)
        addAction(actions, 1, cancel, "")
        val privacy = resources.getString(R.string.onboarding_terms_privacy)
        addAction(actions, 2, privacy, "")
    }

    override fun onCreateGuidanceStylist(): GuidanceStylist {
        return object : GuidanceStylist() {
            override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                                      guidance: Guidance?): View {
                // The superclass inflates the layout from onProvideLayoutId. The cast needs that
                // layout's root to be a ViewGroup.
                val guidanceView = super.onCreateView(inflater, container, guidance) as ViewGroup


                // The layout must hold an intro_image view of type LottieAnimationView. The
                // animation loops without end and loads its images from the "assets" folder.
                val animation = guidanceView.findViewById(R.id.intro_image) as LottieAnimationView
                animation.setAnimation("building_animation.json")
                animation.loop(true)
                animation.setImageAssetsFolder("assets")
                animation.playAnimation()

                return guidanceView
            }

            override fun onImeAppearing(animators: MutableList<Animator>) {
                // getView() returns the view that this stylist built in onCreateView.
                // guidance_container must be a RelativeLayout, or the typed lookup fails.
                val view = getView()
                val textSection = view.findViewById<RelativeLayout>(R.id.guidance_container)
                // The entry animator goes into the list before the superclass adds its own
                // animators.
                loadAnimator(animators, textSection, R.attr.guidedStepEntryAnimation)
                super.onImeAppearing(animators)
            }

            override fun onImeDisappearing(animators: MutableList<Animator>) {
                val view = getView()
                val textSection = view.findViewById<RelativeLayout>(R.id.guidance_container)
                loadAnimator(animators, textSection, R.attr.guidedStepExitAnimation)
                super.onImeDisappearing(animators)
            }

            /**
             * Resolves a theme attribute to an animator resource, targets it at the view and
             * appends it to the list. The theme from onProvideTheme must define the attribute.
             * Otherwise value.resourceId is not a valid animator and loading it fails.
             */
            fun loadAnimator(animators: MutableList<Animator>, view: View, attr: Int): Unit {
                val context = view.context
                val value = TypedValue()
                context.theme.resolveAttribute(attr, value, true)
                val animator = AnimatorInflater.loadAnimator(context, value.resourceId)
                animator.setTarget(view)
                animators.add(animator)
            }

            override fun onProvideLayoutId(): Int {
                // This layout must contain both intro_image and guidance_container for the lookups
                // above.
                return R.layout.fragment_base_guidance
            }

        }
    }

    /**
     * ID 0 (accept) opens device authentication if NetworkMonitor reports a connection, and the
     * Wi-Fi screen if not. ID 1 (cancel) closes the activity. ID 2 (privacy terms) opens
     * onboarding. Any other ID does nothing.
     */
    override fun onGuidedActionClicked(action: GuidedAction) {
        val id = action.id
        if (id == 0L) {
            if(NetworkMonitor.isConnected(activity)) {
                add(fragmentManager,
                    AuthenticateDeviceFragment())
            } else {
                add(fragmentManager,
                    WifiNotEnabledFragment())
            }
            // Every choice logs the same "Intro" event. Only the item_name value ("accepted",
            // "declined" or "read") tells them apart.
            analytics.logEvent("Intro", ViewUtils.createStringBundle("item_name", "accepted"))
        } else if (id == 1L) {
            // finish() only asks the activity to close, so the logging on the next line still
            // runs.
            activity.finish()
            analytics.logEvent("Intro", ViewUtils.createStringBundle("item_name", "declined"))
        } else if (id == 2L) {
            analytics.logEvent("Intro", ViewUtils.createStringBundle("item_name", "read"))
            add(fragmentManager,
                OnboardingFragment())
        }
    }


    override fun getStatefulLayout(): StatefulLayout {
        // The view is only available after onCreateView, and it must contain stateful_view.
        return view.findViewById<StatefulLayout>(R.id.stateful_view)
    }

    override fun onProvideTheme(): Int {
        // This theme must define guidedStepEntryAnimation and guidedStepExitAnimation for
        // loadAnimator to work.
        return R.style.Theme_Leanback_GuidedStep_Lumio
    }
}
