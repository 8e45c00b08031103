/*
 * Builds one leanback guided step whose guidance text and actions depend on the Action stored in
 * the fragment arguments, which is read lazily on first use. Every step ends with an OK action
 * that pops the back stack. The analytics step adds a checkbox kept in a shared preference and
 * passed on to Firebase Analytics, and the rate step opens the store listing. The support step
 * lists five donations, whose titles onStart swaps for store prices. A donation click starts a
 * purchase with a request code taken from its position, and onActivityResult checks the same range
 * to thank the user and consume the purchase.
 */
package lighting.lumio.tv.about

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v17.leanback.widget.GuidanceStylist
import android.support.v17.leanback.widget.GuidedAction
import android.support.v4.content.ContextCompat
import android.widget.Toast
import com.github.salomonbrys.kodein.instance
import com.google.firebase.analytics.FirebaseAnalytics
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import cz.kinst.jakub.view.StatefulLayout
import lighting.lumio.App
import lighting.lumio.R
import lighting.lumio.billing.InAppBilling
import lighting.lumio.billing.PurchaseService
import lighting.lumio.tv.BaseGuidedStepFragment
import lighting.lumio.tv.actions.GuidedActionHelper
import lighting.lumio.util.observeOnMainThread
import lighting.lumio.util.subscribeSafely

/**
 * The settings row's guided steps: about (the version), analytics collection on or off, rating in
 * the store, and support through a donation. Which one shows is the Action given to newInstance.
 */
class AboutFragment : BaseGuidedStepFragment() {

    object Factory {
        enum class Action { AboutAction, AnalyticsAction, RateAction, SupportAction }

        private const val actionKey = "about_action"

        fun newInstance(action: Action): AboutFragment {
            val fragment = AboutFragment()
            // The action is stored as its enum name, so a recreated fragment finds it in its
            // arguments.
            fragment.arguments = Bundle().apply { putString(actionKey, action.name) }
            return fragment
        }

        /**
         * Missing arguments or a missing key fall back to AboutAction; a name that is not an
         * Action makes valueOf throw IllegalArgumentException.
         */
        fun actionOf(arguments: Bundle?): Action =
                Action.valueOf(arguments?.getString(actionKey) ?: Action.AboutAction.name)
    }

    /**
     * The ids must not collide: close, analytics and rate take 1 to 3 and the donations take 10 to
     * 14, and the else branch of onGuidedActionClicked depends on that.
     */
    private val closeActionId = 1L
    private val analyticsActionId = 2L
    private val rateActionId = 3L
    /** The donations use ids from here on, in the order of donationSkus. */
    private val donationActionId = 10L

    /** Donation sizes, smallest first; each is bought under its own request code from 1002 on. */
    private val donationSkus = listOf("support_s", "support_m", "support_l", "support_xl", "support_xxl")
    /**
     * Indexed in step with donationSkus, so both lists need the same length.
     */
    private val donationTitles = listOf(R.string.supportLumio_donate_s, R.string.supportLumio_donate_m,
            R.string.supportLumio_donate_l, R.string.supportLumio_donate_xl, R.string.supportLumio_donate_xxl)

    private val analytics: FirebaseAnalytics by instance<FirebaseAnalytics>()
    private val purchaseService: PurchaseService by instance<PurchaseService>()

    /**
     * Lazy because newInstance sets the arguments only after construction.
     */
    private val action by lazy { Factory.actionOf(arguments) }

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        val icon = ContextCompat.getDrawable(activity.applicationContext, R.drawable.default_background)
        // Each Guidance gets a title, a description, a breadcrumb and an icon, and the breadcrumb
        // is the app name in every case.
        return when (action) {
            Factory.Action.AboutAction -> GuidanceStylist.Guidance(getString(R.string.navigation_about),
                    getString(R.string.about_version, versionName()), getString(R.string.app_name), icon)
            Factory.Action.AnalyticsAction -> GuidanceStylist.Guidance(getString(R.string.navigation_settings),
                    getString(R.string.settings_analytics_summary), getString(R.string.app_name), icon)
            Factory.Action.RateAction -> GuidanceStylist.Guidance(getString(R.string.rate_title),
                    getString(R.string.rate_message), getString(R.string.app_name), icon)
            Factory.Action.SupportAction -> GuidanceStylist.Guidance(getString(R.string.supportLumio_title),
                    getString(R.string.supportLumio_text), getString(R.string.app_name), icon)
        }
    }

    override fun onCreateGuidanceStylist(): GuidanceStylist = object : GuidanceStylist() {
        override fun onProvideLayoutId(): Int = R.layout.fragment_base_guidance
    }

    override fun onProvideTheme(): Int = R.style.Theme_Leanback_GuidedStep_Lumio

    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        when (action) {
            Factory.Action.AboutAction -> {}
            Factory.Action.AnalyticsAction -> {
                // A checkbox, checked while collection is on (on unless the user turned it off)
                val collecting = PreferenceManager.getDefaultSharedPreferences(activity)
                        .getBoolean(App.analyticsActiveKey, true)
                // CHECKBOX_CHECK_SET_ID turns the action into a checkbox, and isChecked starts
                // from the saved preference.
                GuidedActionHelper.addAction(this, actions, analyticsActionId, getString(R.string.settings_analytics),
                        null, GuidedAction.CHECKBOX_CHECK_SET_ID, true).isChecked = collecting
            }
            Factory.Action.RateAction ->
                GuidedActionHelper.addAction(this, actions, rateActionId, getString(R.string.rate_5_stars))
            // For example, index 2 gets id 12 and the title donationTitles[2] until a store price
            // replaces it.
            Factory.Action.SupportAction -> donationSkus.forEachIndexed { index, _ ->
                GuidedActionHelper.addAction(this, actions, donationActionId + index, getString(donationTitles[index]))
            }
        }
        // Added after the when, so every step, including the otherwise empty about step, ends with
        // it.
        GuidedActionHelper.addAction(this, actions, closeActionId, getString(R.string.universal_ok))
    }

    override fun onStart() {
        super.onStart()
        // bindToLifecycle drops the answer once the fragment stops, and first takes a single
        // answer.
        if (action == Factory.Action.SupportAction) {
            // The store's prices replace the titles of the donations it knows
            purchaseService.getSkuDetails(donationSkus, "inapp")
                    .first()
                    .bindToLifecycle(this)
                    .observeOnMainThread()
                    .subscribeSafely("Inventory not available") { details ->
                        details?.forEach { sku ->
                            val index = donationSkus.indexOf(sku.sku)
                            // A sku that is not in donationSkus gives -1 and is skipped; a null
                            // details list changes no title.
                            if (index >= 0) {
                                actions.firstOrNull { it.id == donationActionId + index }?.title =
                                        getString(R.string.supportLumio_donateAmount, sku.price)
                            }
                        }
                        // Hands the changed list back through setActions so that the new titles
                        // show.
                        refreshActions()
                    }
        }
    }

    override fun onGuidedActionClicked(action: GuidedAction) {
        when (action.id) {
            closeActionId -> fragmentManager.popBackStack()
            // Saves and applies the checkbox's current state, so the choice lasts across launches
            // and takes effect at once.
            analyticsActionId -> {
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putBoolean(App.analyticsActiveKey, action.isChecked)
                        .apply()
                analytics.setAnalyticsCollectionEnabled(action.isChecked)
            }
            rateActionId -> {
                try {
                    // With no app for market links, startActivity throws ActivityNotFoundException
                    // and the rate message shows as a toast instead.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(activity, R.string.rate_message, Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                // Any id not matched above lands here; id 13 gives index 3, request code 1005 and
                // sku support_xl, while ids outside 10 to 14 do nothing.
                val index = (action.id - donationActionId).toInt()
                if (index in donationSkus.indices) {
                    purchaseService.startPurchase(activity, 1002 + index, donationSkus[index], "inapp")
                }
            }
        }
    }

    /**
     * A donation that went through is thanked for and consumed, so the same size can be given
     * again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts exactly the codes 1002 to 1006 that startPurchase used; a cancelled purchase or
        // missing data shows nothing.
        if (requestCode in 1002 until 1002 + donationSkus.size && resultCode == Activity.RESULT_OK && data != null) {
            // The thanks show before consumption is attempted and do not depend on its outcome.
            Toast.makeText(activity, R.string.supportLumio_thankYouDescription, Toast.LENGTH_LONG).show()
            val purchase = InAppBilling.Companion(null).parsePurchaseIntent(data)
            purchaseService.consumePurchase(purchase).subscribeSafely("Could not consume purchase")
        }
    }

    /**
     * A package without a version name shows an empty string in the about text.
     */
    private fun versionName(): String =
            activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: ""

    /**
     * This is null before the view exists or when the layout lacks stateful_view, and then
     * showProgress and showContent do nothing.
     */
    override fun getStatefulLayout(): StatefulLayout? = view?.findViewById(R.id.stateful_view)
}
