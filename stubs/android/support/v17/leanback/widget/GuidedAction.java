// Stand-in for the leanback support library's GuidedAction and its Builder (android.support.v17.leanback, not
// served): one choice of a guided step, plain, a checkbox (check set CHECKBOX_CHECK_SET_ID), a radio button of a
// check set (any positive id), or an editable text. Only the members the app calls.
package android.support.v17.leanback.widget;

import android.content.Context;

import java.util.List;

public class GuidedAction {

    public static final long NO_ID = -1;
    /** Returned from an edit: move on to the next action. */
    public static final long ACTION_ID_NEXT = -2;
    /** Returned from an edit: stay on the edited action. */
    public static final long ACTION_ID_CURRENT = -3;
    public static final int NO_CHECK_SET = 0;
    public static final int CHECKBOX_CHECK_SET_ID = -1;

    private long id = NO_ID;
    private CharSequence title;
    private CharSequence description;
    private CharSequence editTitle;
    private boolean editable;
    private int inputType;
    private int checkSetId = NO_CHECK_SET;
    private boolean checked;
    private boolean enabled = true;
    private List<GuidedAction> subActions;

    /**
     * Builds a GuidedAction.
     */
    public static class Builder {
        private final GuidedAction action = new GuidedAction();

        public Builder(Context context) {
        }

        public Builder id(long id) {
            action.id = id;
            return this;
        }

        public Builder title(CharSequence title) {
            action.title = title;
            return this;
        }

        public Builder description(CharSequence description) {
            action.description = description;
            return this;
        }

        public Builder editTitle(CharSequence editTitle) {
            action.editTitle = editTitle;
            return this;
        }

        public Builder editable(boolean editable) {
            action.editable = editable;
            return this;
        }

        public Builder inputType(int inputType) {
            action.inputType = inputType;
            return this;
        }

        public Builder checkSetId(int checkSetId) {
            action.checkSetId = checkSetId;
            return this;
        }

        public Builder subActions(List<GuidedAction> subActions) {
            action.subActions = subActions;
            return this;
        }

        public GuidedAction build() {
            return action;
        }
    }

    public long getId() {
        return id;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getDescription() {
        return description;
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    /**
     * The text an editable action edits.
     */
    public CharSequence getEditTitle() {
        return editTitle;
    }

    public void setEditTitle(CharSequence editTitle) {
        this.editTitle = editTitle;
    }

    public boolean isEditable() {
        return editable;
    }

    public int getInputType() {
        return inputType;
    }

    public int getCheckSetId() {
        return checkSetId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<GuidedAction> getSubActions() {
        return subActions;
    }
}
