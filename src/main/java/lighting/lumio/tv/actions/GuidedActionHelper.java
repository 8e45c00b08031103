package lighting.lumio.tv.actions;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.support.v17.leanback.app.GuidedStepFragment;
import android.support.v17.leanback.widget.GuidedAction;
import android.text.InputType;

import java.util.List;

/**
 * Helpers that build actions for a fragment and append them to its action list.
 */
public final class GuidedActionHelper {
    /**
     * Builds the action, applies the enabled flag, appends it and passes the whole updated list
     * back to the receiver, then returns the new action. title must be non-null.
     */
    public static final GuidedAction addAction(GuidedStepFragment fragment, List<GuidedAction> currentActions, long id, String title, String description, Integer checkSetId, boolean enabled, boolean editable, List<? extends GuidedAction> subActions) {
        Intrinsics.checkParameterIsNotNull(fragment, "$receiver");
        Intrinsics.checkParameterIsNotNull(currentActions, "currentActions");
        Intrinsics.checkParameterIsNotNull(title, "title");
        GuidedAction action = GuidedActionHelper.buildAction(fragment, id, title, description, checkSetId, editable, subActions);
        // Set here because buildAction takes no enabled flag.
        action.setEnabled(enabled);
        currentActions.add(action);
        // Runs after the add, so the list passed on already holds the new action.
        fragment.setActions(currentActions);
        return action;
    }

    /**
     * The shorter forms below stand for addAction's default arguments: no
     * description, check set or sub-actions, enabled, and not editable.
     */
    public static final GuidedAction addAction(GuidedStepFragment fragment, List<GuidedAction> currentActions, long id, String title) {
        return addAction(fragment, currentActions, id, title, null, null, true, false, null);
    }

    public static final GuidedAction addAction(GuidedStepFragment fragment, List<GuidedAction> currentActions, long id, String title, String description) {
        return addAction(fragment, currentActions, id, title, description, null, true, false, null);
    }

    public static final GuidedAction addAction(GuidedStepFragment fragment, List<GuidedAction> currentActions, long id, String title, String description, Integer checkSetId, boolean enabled) {
        return addAction(fragment, currentActions, id, title, description, checkSetId, enabled, false, null);
    }

    public static final GuidedAction addAction(GuidedStepFragment fragment, List<GuidedAction> currentActions, long id, String title, String description, Integer checkSetId, boolean enabled, boolean editable) {
        return addAction(fragment, currentActions, id, title, description, checkSetId, enabled, editable, null);
    }

    /**
     * Throws if the receiver has no activity, so call it only while attached. description and
     * subActions may be null.
     */
    public static final GuidedAction buildAction(GuidedStepFragment fragment, long id, String title, String description, Integer checkSetId, boolean editable, List<? extends GuidedAction> subActions) {
        Intrinsics.checkParameterIsNotNull(fragment, "$receiver");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Activity activity = fragment.getActivity();
        Intrinsics.checkExpressionValueIsNotNull(activity, "this.activity");
        Context applicationContext = activity.getApplicationContext();
        // The builder gets the application context, not the activity itself.
        GuidedAction.Builder builder = new GuidedAction.Builder(applicationContext).id(id);
        // The editable branch ignores checkSetId and sets an empty edit title. The other
        // branch uses check set 0 when checkSetId is null.
        if (editable) {
            builder.inputType(InputType.TYPE_CLASS_TEXT).editable(true).title(title).editTitle("").description(description).subActions((List<GuidedAction>) subActions);
        } else {
            builder.title(title).description(description).checkSetId(checkSetId != null ? checkSetId.intValue() : 0).subActions((List<GuidedAction>) subActions);
        }
        GuidedAction action = builder.build();
        Intrinsics.checkExpressionValueIsNotNull(action, "builder.build()");
        return action;
    }

    // Fills in default values for the parameters whose bits are set in mask.
    public static GuidedAction buildAction$default(GuidedStepFragment fragment, long id, String title, String description, Integer checkSetId, boolean editable, List subActions, int mask, Object marker) {
        Integer checkSetIdValue;
        String descriptionValue;
        boolean editableValue;
        List subActionsValue;
        // Bits used here: 4 description, 8 checkSetId,
        // 16 editable, 32 subActions. The defaults are null, null, false and null.
        if ((mask & 4) != 0) {
            descriptionValue = null;
        } else {
            descriptionValue = description;
        }
        if ((mask & 8) != 0) {
            checkSetIdValue = null;
        } else {
            checkSetIdValue = checkSetId;
        }
        if ((mask & 16) != 0) {
            editableValue = false;
        } else {
            editableValue = editable;
        }
        if ((mask & 32) != 0) {
            subActionsValue = null;
        } else {
            subActionsValue = subActions;
        }
        return GuidedActionHelper.buildAction(fragment, id, title, descriptionValue, checkSetIdValue, editableValue, subActionsValue);
    }
}
