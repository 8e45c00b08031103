@file:JvmName("GuidedActions")

package lighting.lumio.tv.actions

import android.support.v17.leanback.app.GuidedStepFragment
import android.support.v17.leanback.widget.GuidedAction

/*
 * GuidedActionHelper as Kotlin callers import it: an extension on the step, with the helper's
 * default arguments (the shorter GuidedActionHelper.addAction forms).
 */

fun GuidedStepFragment.addAction(actions: MutableList<GuidedAction>, id: Long, title: String, description: String? = null,
                                 checkSetId: Int? = null, enabled: Boolean = true, editable: Boolean = false,
                                 subActions: List<GuidedAction>? = null): GuidedAction =
        GuidedActionHelper.addAction(this, actions, id, title, description, checkSetId, enabled, editable, subActions)
