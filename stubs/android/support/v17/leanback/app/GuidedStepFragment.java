// Stand-in for the leanback support library's GuidedStepFragment (android.support.v17.leanback, not served): a step
// that shows its guidance on one side and its actions on the other, as a vertical list of views built in code.
// A click on an action's view checks a checkbox action, checks one radio action of a check set, opens an editable
// action for editing, and reaches onGuidedActionClicked; a finished edit reaches onGuidedActionEditedAndProceed;
// focus reaches onGuidedActionFocused. Disabled actions take no clicks. Only the members the app calls.
package android.support.v17.leanback.app;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v17.leanback.widget.GuidanceStylist;
import android.support.v17.leanback.widget.GuidedAction;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds both panes in code, on a fixed dark background: the stylist's guidance on the left and a
 * scrolling list of action rows on the right, where the library inflates its layout and uses a
 * GuidedActionsStylist with a grid. onCreate makes the stylist and the actions, and onCreateView
 * makes the views. showActions rebuilds every row on each setActions call or finished edit,
 * keeping focus by index. onDestroyView drops the views, so a setActions call made before the next
 * view only updates the list.
 */
public class GuidedStepFragment extends Fragment {

    private static final String BACK_STACK_PREFIX = "GuidedStepFragment:";

    private final List<GuidedAction> actions = new ArrayList<>();
    private final List<ActionViews> actionViews = new ArrayList<>();
    private GuidanceStylist guidanceStylist;
    private LinearLayout actionsList;
    private GuidedAction editingAction;

    private static final class ActionViews {
        final GuidedAction action;
        final View row;
        final TextView title;
        final CheckBox check;
        final EditText edit;

        ActionViews(GuidedAction action, View row, TextView title, CheckBox check, EditText edit) {
            this.action = action;
            this.row = row;
            this.title = title;
            this.check = check;
            this.edit = edit;
        }
    }

    /**
     * Shows the step in the activity's content, in place of the step shown there, and puts it on the back stack so
     * that Back returns to what was there before.
     */
    public static int add(FragmentManager fragmentManager, GuidedStepFragment fragment) {
        return fragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment)
                .addToBackStack(BACK_STACK_PREFIX + fragment.getClass().getName())
                .commit();
    }

    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance("", "", "", null);
    }

    public GuidanceStylist onCreateGuidanceStylist() {
        return new GuidanceStylist();
    }

    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
    }

    public void onGuidedActionClicked(GuidedAction action) {
    }

    public void onGuidedActionFocused(GuidedAction action) {
    }

    /**
     * Called when an edit of the action is done; returns the id of the action to go to, ACTION_ID_NEXT or
     * ACTION_ID_CURRENT.
     */
    public long onGuidedActionEditedAndProceed(GuidedAction action) {
        return GuidedAction.ACTION_ID_NEXT;
    }

    /**
     * The theme the step's views are made in, or -1 for the activity's theme.
     */
    public int onProvideTheme() {
        return -1;
    }

    /**
     * The step's actions. The list is the step's own: after changing it, setActions shows the change.
     */
    public List<GuidedAction> getActions() {
        return actions;
    }

    public void setActions(List<GuidedAction> newActions) {
        if (newActions != actions) {
            List<GuidedAction> copy = new ArrayList<>(newActions);
            actions.clear();
            actions.addAll(copy);
        }
        showActions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guidanceStylist = onCreateGuidanceStylist();
        List<GuidedAction> created = new ArrayList<>();
        onCreateActions(created, savedInstanceState);
        setActions(created);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int theme = onProvideTheme();
        // With -1 the step keeps the activity's context unchanged; the library instead looks up
        // the theme's guidedStepTheme attribute and otherwise falls back to its own guided-step
        // theme.
        if (theme != -1) {
            context = new ContextThemeWrapper(context, theme);
            inflater = inflater.cloneInContext(context);
        }
        FrameLayout root = new FrameLayout(context);
        // An id lets other fragments be added over this step (into its root).
        root.setId(View.generateViewId());
        root.setBackgroundColor(0xFF263238);
        root.setClickable(true);

        LinearLayout panes = new LinearLayout(context);
        panes.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout guidanceFrame = new FrameLayout(context);
        panes.addView(guidanceFrame, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        ScrollView scroll = new ScrollView(context);
        actionsList = new LinearLayout(context);
        actionsList.setOrientation(LinearLayout.VERTICAL);
        actionsList.setPadding(24, 48, 24, 48);
        scroll.addView(actionsList);
        panes.addView(scroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        root.addView(panes);

        View guidanceView = guidanceStylist.onCreateView(inflater, guidanceFrame, onCreateGuidance(savedInstanceState));
        guidanceFrame.addView(guidanceView);
        showActions();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first enabled action starts focused.
        for (ActionViews views : actionViews) {
            if (views.action.isEnabled()) {
                views.row.requestFocus();
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        actionsList = null;
        actionViews.clear();
        editingAction = null;
    }

    private void showActions() {
        if (actionsList == null) {
            return;
        }
        int focused = focusedActionIndex();
        actionViews.clear();
        actionsList.removeAllViews();
        for (GuidedAction action : actions) {
            ActionViews views = createActionViews(action);
            actionViews.add(views);
            actionsList.addView(views.row);
        }
        if (focused >= 0 && focused < actionViews.size()) {
            actionViews.get(focused).row.requestFocus();
        }
    }

    private int focusedActionIndex() {
        View focus = actionsList.findFocus();
        while (focus != null) {
            ViewParent parent = focus.getParent();
            if (parent == actionsList) {
                return actionsList.indexOfChild(focus);
            }
            focus = parent instanceof View ? (View) parent : null;
        }
        return -1;
    }

    private ActionViews createActionViews(final GuidedAction action) {
        Context context = actionsList.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(16, 12, 16, 12);
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        CheckBox check = null;
        if (action.getCheckSetId() != GuidedAction.NO_CHECK_SET) {
            check = new CheckBox(context);
            check.setClickable(false);
            check.setFocusable(false);
            check.setChecked(action.isChecked());
            line.addView(check);
        }
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setText(action.getTitle());
        line.addView(title);
        row.addView(line);

        EditText edit = null;
        if (action.isEditable()) {
            edit = new EditText(context);
            edit.setSingleLine(true);
            if (action.getInputType() != 0) {
                edit.setInputType(action.getInputType());
            }
            edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            edit.setVisibility(View.GONE);
            final EditText editText = edit;
            edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    finishEdit(action, editText);
                    return true;
                }
            });
            row.addView(edit);
        }
        if (!TextUtils.isEmpty(action.getDescription())) {
            TextView description = new TextView(context);
            description.setTextColor(Color.LTGRAY);
            description.setText(action.getDescription());
            row.addView(description);
        }

        row.setFocusable(true);
        row.setFocusableInTouchMode(true);
        row.setEnabled(action.isEnabled());
        row.setAlpha(action.isEnabled() ? 1f : 0.5f);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionViewClicked(action);
            }
        });
        row.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setBackgroundColor(hasFocus ? 0x33FFFFFF : Color.TRANSPARENT);
                if (hasFocus) {
                    onGuidedActionFocused(action);
                }
            }
        });
        return new ActionViews(action, row, title, check, edit);
    }

    private ActionViews viewsOf(GuidedAction action) {
        for (ActionViews views : actionViews) {
            if (views.action == action) {
                return views;
            }
        }
        return null;
    }

    /**
     * Sub-actions are never read here, so clicking an action that has them acts as on a plain one;
     * the library opens them in a sub-list instead.
     */
    private void actionViewClicked(GuidedAction action) {
        if (!action.isEnabled()) {
            return;
        }
        if (action.isEditable()) {
            startEdit(action);
            return;
        }
        int checkSetId = action.getCheckSetId();
        if (checkSetId == GuidedAction.CHECKBOX_CHECK_SET_ID) {
            action.setChecked(!action.isChecked());
        } else if (checkSetId != GuidedAction.NO_CHECK_SET) {
            for (GuidedAction other : actions) {
                if (other != action && other.getCheckSetId() == checkSetId) {
                    other.setChecked(false);
                }
            }
            action.setChecked(true);
        }
        for (ActionViews views : actionViews) {
            if (views.check != null) {
                views.check.setChecked(views.action.isChecked());
            }
        }
        onGuidedActionClicked(action);
    }

    private void startEdit(GuidedAction action) {
        ActionViews views = viewsOf(action);
        if (views == null || views.edit == null) {
            return;
        }
        editingAction = action;
        views.edit.setText(action.getEditTitle());
        views.edit.setVisibility(View.VISIBLE);
        views.title.setVisibility(View.GONE);
        views.edit.requestFocus();
        List<Animator> animators = new ArrayList<>();
        guidanceStylist.onImeAppearing(animators);
        play(animators);
    }

    private void finishEdit(GuidedAction action, EditText edit) {
        if (editingAction != action) {
            return;
        }
        editingAction = null;
        action.setEditTitle(edit.getText().toString());
        List<Animator> animators = new ArrayList<>();
        guidanceStylist.onImeDisappearing(animators);
        play(animators);
        long next = onGuidedActionEditedAndProceed(action);
        // The title may have changed in the callback, so the list is shown again.
        int index = actions.indexOf(action);
        showActions();
        if (next == GuidedAction.ACTION_ID_NEXT) {
            index++;
        } else if (next != GuidedAction.ACTION_ID_CURRENT) {
            index = -1;
            for (int i = 0; i < actions.size(); i++) {
                if (actions.get(i).getId() == next) {
                    index = i;
                }
            }
        }
        if (index >= 0 && index < actionViews.size()) {
            actionViews.get(index).row.requestFocus();
        }
    }

    private static void play(List<Animator> animators) {
        if (!animators.isEmpty()) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.start();
        }
    }
}
