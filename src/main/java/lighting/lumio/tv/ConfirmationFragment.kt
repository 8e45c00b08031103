/*
 * Shows a two-choice guided step whose title and description come from the arguments bundle, while
 * its guidance pane plays a looping animation. newInstance stores the two strings under the
 * companion keys and sets onConfirm. The lazy properties read those keys back when
 * onCreateGuidance first needs them. Choosing OK runs onConfirm and then removes the fragment; the
 * other choice only removes it. A custom stylist supplies the shared guidance layout and adds
 * theme-defined enter and exit animators to the guidance container.
 */
package lighting.lumio.tv

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.os.Bundle
import android.support.v17.leanback.app.GuidedStepFragment
import android.support.v17.leanback.widget.GuidanceStylist
import android.support.v17.leanback.widget.GuidedAction
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_base_guidance.*
import kotlinx.android.synthetic.main.fragment_base_guidance.view.*
import lighting.lumio.R
import lighting.lumio.tv.actions.GuidedActionHelper

class ConfirmationFragment : GuidedStepFragment() {
    /**
     * This is a plain field and is not stored in the arguments. A fragment that the system
     * recreates from its arguments therefore keeps this empty default, and choosing OK then does
     * nothing beyond closing.
     */
    var onConfirm: () -> Unit = { }
    /**
     * Only OK's id is checked on click, so the cancel id only needs to differ from it.
     */
    private val okActionId: Long = 0
    private val cancelActionId: Long = 1
    /**
     * Read on first access, so the arguments must already hold the key by then; newInstance sets
     * them before returning the fragment.
     */
    private val confirmationTitle: String by lazy { arguments.getString(confirmationTitleKey) }
    private val confirmationDescription: String by lazy { arguments.getString(descriptionKey) }

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        val title = confirmationTitle
        val description = confirmationDescription
        val icon = ContextCompat.getDrawable(activity.applicationContext, R.drawable.default_background)
        return GuidanceStylist.Guidance(title, description, null, icon)
    }

    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        GuidedActionHelper.addAction(this, actions, okActionId, resources.getString(R.string.universal_ok))
        GuidedActionHelper.addAction(this, actions, cancelActionId, resources.getString(R.string.universal_cancel))
    }

    override fun onGuidedActionClicked(action: GuidedAction) {
        // Removal follows whichever action was chosen, so onConfirm runs before the remove
        // transaction is committed.
        if (action.id == okActionId) {
            onConfirm()
        }
        fragmentManager.beginTransaction().remove(this).commit()
    }

    override fun onCreateGuidanceStylist(): GuidanceStylist {
        return object : GuidanceStylist() {
            override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, guidance: GuidanceStylist.Guidance?): View {
                // The cast and the intro_image lookup depend on the layout from onProvideLayoutId.
                // The animation file is loaded by name, takes its images from the assets folder
                // and loops indefinitely.
                val view = super.onCreateView(inflater, container, guidance) as ViewGroup
                val lottieImageView = view.intro_image
                lottieImageView.setAnimation("search_ask_loop.json")
                lottieImageView.loop(true)
                lottieImageView.setImageAssetsFolder("assets")
                lottieImageView.playAnimation()
                return view
            }

            /**
             * Override to show custom enter animations.
             */
            override fun onImeAppearing(animators: MutableList<Animator>) {
                // The custom animator goes into the list before any animators that super adds.
                addAnimator(animators, guidance_container, R.attr.guidedStepEntryAnimation)
                super.onImeAppearing(animators)
            }

            /**
             * Override to show custom exit animations.
             */
            override fun onImeDisappearing(animators: MutableList<Animator>) {
                addAnimator(animators, guidance_container, R.attr.guidedStepExitAnimation)
                super.onImeDisappearing(animators)
            }

            /**
             * Resolves the theme attribute to an animator resource id, inflates that animator and
             * targets it at the given view. resolveAttribute is asked to follow references. If the
             * theme does not define the attribute, resourceId stays 0 and loadAnimator throws.
             */
            fun addAnimator(animators: MutableList<Animator>, view: View, attrId: Int) {
                val ctx: Context = view.context
                val typedValue = TypedValue()
                ctx.theme.resolveAttribute(attrId, typedValue, true)
                val animator: Animator = AnimatorInflater.loadAnimator(ctx, typedValue.resourceId)
                animator.setTarget(view)
                animators.add(animator)
            }

            override fun onProvideLayoutId(): Int {
                return R.layout.fragment_base_guidance
            }
        }
    }

    override fun onProvideTheme(): Int {
        return R.style.Theme_Leanback_GuidedStep_Lumio
    }

    companion object {
        private val TAG = "ConfirmationFragment"

        /** Java callers' name for this companion. */
        @JvmField
        val companion = this

        /**
         * newInstance writes its strings under these keys and the lazy title and description
         * properties read them back, so both sides must use the same pair.
         */
        val confirmationTitleKey = "confrimation_fragment_title"
        val descriptionKey = "confrimation_fragment_description"

        /**
         * Creates a new instance of a confirmation dialog.
         *
         * @param confirmationTitle Title.
         * @param confirmationDescription Description.
         * @param actionOnConfirm Action performed when confirming.
         */
        fun newInstance(confirmationTitle: String, confirmationDescription: String, actionOnConfirm: () -> Unit): ConfirmationFragment {
            val args = Bundle()
            args.putString(confirmationTitleKey, confirmationTitle)
            args.putString(descriptionKey, confirmationDescription)
            val fragment = ConfirmationFragment()
            fragment.arguments = args
            fragment.onConfirm = actionOnConfirm
            return fragment
        }
    }
}
