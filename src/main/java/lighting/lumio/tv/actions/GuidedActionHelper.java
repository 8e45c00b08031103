package lighting.lumio.tv.actions;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.support.v17.leanback.app.GuidedStepFragment;
import android.support.v17.leanback.widget.GuidedAction;

import java.util.List;

/**
 * Helpers that build actions for a fragment and append them to its action list.
 */
public final class GuidedActionHelper {
    /**
     * Builds the action, applies the disabled flag, appends it and passes the whole updated list
     * back to the receiver, then returns the new action. title must be non-null.
     */
    public static final GuidedAction addAction(GuidedStepFragment $receiver, List<GuidedAction> currentActions, long id, String title, String description, Integer iconResId, boolean disabled, boolean checkbox, List<? extends GuidedAction> subActions) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(currentActions, "currentActions");
        Intrinsics.checkParameterIsNotNull(title, "title");
        GuidedAction action = GuidedActionHelper.buildAction($receiver, id, title, description, iconResId, checkbox, subActions);
        // Set here because buildAction takes no disabled flag.
        action.setEnabled(disabled);
        currentActions.add(action);
        // Runs after the add, so the list passed on already holds the new action.
        $receiver.setActions(currentActions);
        return action;
    }

    /**
     * The shorter forms below stand for addAction's default arguments (see addAction$default): no
     * description, icon or sub-actions, enabled, and no checkbox.
     */
    public static final GuidedAction addAction(GuidedStepFragment $receiver, List<GuidedAction> currentActions, long id, String title) {
        return addAction($receiver, currentActions, id, title, null, null, true, false, null);
    }

    public static final GuidedAction addAction(GuidedStepFragment $receiver, List<GuidedAction> currentActions, long id, String title, String description) {
        return addAction($receiver, currentActions, id, title, description, null, true, false, null);
    }

    public static final GuidedAction addAction(GuidedStepFragment $receiver, List<GuidedAction> currentActions, long id, String title, String description, Integer iconResId, boolean disabled) {
        return addAction($receiver, currentActions, id, title, description, iconResId, disabled, false, null);
    }

    public static final GuidedAction addAction(GuidedStepFragment $receiver, List<GuidedAction> currentActions, long id, String title, String description, Integer iconResId, boolean disabled, boolean checkbox) {
        return addAction($receiver, currentActions, id, title, description, iconResId, disabled, checkbox, null);
    }

    // Fills in default values for the parameters whose bits are set in mask.
    public static GuidedAction addAction$default(GuidedStepFragment fragment, List currentActions, long id, String title, String description, Integer iconResId, boolean disabled, boolean checkbox, List subActions, int mask, Object marker) {
        boolean disabledValue;
        Integer iconValue;
        List subActionsValue;
        // Bits used here: 8 description, 16 icon, 32 disabled, 64 checkbox, 128 subActions. For
        // example, 248 defaults all five. The defaulted disabled value is true, not false.
        if ((mask & 8) != 0) {
            description = null;
        }
        if ((mask & 16) != 0) {
            iconValue = null;
        } else {
            iconValue = iconResId;
        }
        if ((mask & 32) != 0) {
            disabledValue = true;
        } else {
            disabledValue = disabled;
        }
        if ((mask & 64) != 0) {
            checkbox = false;
        }
        if ((mask & 128) != 0) {
            subActionsValue = null;
        } else {
            subActionsValue = subActions;
        }
        return GuidedActionHelper.addAction(fragment, currentActions, id, title, description, iconValue, disabledValue, checkbox, subActionsValue);
    }

    /**
     * Throws if the receiver has no activity, so call it only while attached. description and
     * subActions may be null.
     */
    public static final GuidedAction buildAction(GuidedStepFragment $receiver, long id, String title, String description, Integer iconResId, boolean checkbox, List<? extends GuidedAction> subActions) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Activity activity = $receiver.getActivity();
        Intrinsics.checkExpressionValueIsNotNull(activity, "this.activity");
        Context applicationContext = activity.getApplicationContext();
        // The builder gets the application context, not the activity itself.
        GuidedAction.Builder builder = new GuidedAction.Builder(applicationContext).id(id);
        // The checkbox branch ignores iconResId and sets an empty string through b. The other
        // branch uses icon 0 when iconResId is null.
        if (checkbox) {
            ((GuidedAction.Builder) builder.inputType(1).editable(true).title((CharSequence) title).editTitle((CharSequence) "").description((CharSequence) description)).subActions((List<GuidedAction>) subActions);
        } else {
            ((GuidedAction.Builder) builder.title((CharSequence) title).description((CharSequence) description).checkSetId(iconResId != null ? iconResId.intValue() : 0)).subActions((List<GuidedAction>) subActions);
        }
        GuidedAction action = builder.build();
        Intrinsics.checkExpressionValueIsNotNull(action, "builder.build()");
        return action;
    }

    // Fills in default values for the parameters whose bits are set in mask.
    public static GuidedAction buildAction$default(GuidedStepFragment fragment, long id, String title, String description, Integer iconResId, boolean checkbox, List subActions, int mask, Object marker) {
        Integer iconValue;
        String descriptionValue;
        boolean checkboxValue;
        List subActionsValue;
        // These bits differ from those in addAction$default: 4 description, 8 icon, 16 checkbox,
        // 32 subActions. The defaults are null, null, false and null.
        if ((mask & 4) != 0) {
            descriptionValue = null;
        } else {
            descriptionValue = description;
        }
        if ((mask & 8) != 0) {
            iconValue = null;
        } else {
            iconValue = iconResId;
        }
        if ((mask & 16) != 0) {
            checkboxValue = false;
        } else {
            checkboxValue = checkbox;
        }
        if ((mask & 32) != 0) {
            subActionsValue = null;
        } else {
            subActionsValue = subActions;
        }
        return GuidedActionHelper.buildAction(fragment, id, title, descriptionValue, iconValue, checkboxValue, subActionsValue);
    }
}
