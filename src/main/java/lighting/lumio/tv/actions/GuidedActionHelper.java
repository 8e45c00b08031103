package lighting.lumio.tv.actions;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.support.v17.leanback.app.i;
import android.support.v17.leanback.widget.t;

import java.util.List;

/**
 * Helpers that build actions for a fragment and append them to its action list.
 */
public final class GuidedActionHelper {
    /**
     * Builds the action, applies the disabled flag, appends it and passes the whole updated list
     * back to the receiver, then returns the new action. title must be non-null.
     */
    public static final t addAction(i $receiver, List<t> currentActions, long id, String title, String description, Integer iconResId, boolean disabled, boolean checkbox, List<? extends t> subActions) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(currentActions, "currentActions");
        Intrinsics.checkParameterIsNotNull(title, "title");
        t action = GuidedActionHelper.buildAction($receiver, id, title, description, iconResId, checkbox, subActions);
        // Set here because buildAction takes no disabled flag.
        action.b(disabled);
        currentActions.add(action);
        // Runs after the add, so the list passed on already holds the new action.
        $receiver.b(currentActions);
        return action;
    }

    // Fills in default values for the parameters whose bits are set in mask.
    public static t addAction$default(i fragment, List currentActions, long id, String title, String description, Integer iconResId, boolean disabled, boolean checkbox, List subActions, int mask, Object marker) {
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
    public static final t buildAction(i $receiver, long id, String title, String description, Integer iconResId, boolean checkbox, List<? extends t> subActions) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Activity activity = $receiver.getActivity();
        Intrinsics.checkExpressionValueIsNotNull(activity, "this.activity");
        Context applicationContext = activity.getApplicationContext();
        // The builder gets the application context, not the activity itself.
        t.a_2 builder = new t.a_2(applicationContext).a(id);
        // The checkbox branch ignores iconResId and sets an empty string through b. The other
        // branch uses icon 0 when iconResId is null.
        if (checkbox) {
            ((t.a_2) builder.a(1).a(true).a((CharSequence) title).b((CharSequence) "").c((CharSequence) description)).a((List<t>) subActions);
        } else {
            ((t.a_2) builder.a((CharSequence) title).c((CharSequence) description).b(iconResId != null ? iconResId.intValue() : 0)).a((List<t>) subActions);
        }
        t action = builder.a();
        Intrinsics.checkExpressionValueIsNotNull(action, "builder.build()");
        return action;
    }

    // Fills in default values for the parameters whose bits are set in mask.
    public static t buildAction$default(i fragment, long id, String title, String description, Integer iconResId, boolean checkbox, List subActions, int mask, Object marker) {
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
