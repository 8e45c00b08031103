/*
 * The button keeps one expanded flag and treats every sibling of this package's
 * FloatingActionButton type in the same parent as a menu item. Those items are found anew on each
 * expand, collapse and attach. Clicks pass through the listener set in init: the first click on a
 * collapsed button only expands, and later clicks go to the toggle listener. Nothing here
 * collapses the menu, so hiding the items again is left to callers of collapse.
 */
package lighting.lumio.ui.widget.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The main button of a floating action menu. Collapsed, a click expands the menu and shows the
 * {@link FloatingActionButton}s in the same parent; expanded, a click is the button's own action
 * and goes to its {@link OnToggleButtonClickListener}.
 */
public class FloatingActionToggleButton extends android.support.design.widget.FloatingActionButton {

    private boolean expanded = false;
    private OnToggleButtonClickListener toggleButtonClickListener;

    public FloatingActionToggleButton(Context context) {
        super(context);
        init();
    }

    public FloatingActionToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingActionToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click while collapsed is used up by expanding and never reaches the toggle
                // listener; a click while expanded leaves the items shown.
                if (!expanded) {
                    expand();
                } else if (toggleButtonClickListener != null) {
                    toggleButtonClickListener.onClick(view);
                }
            }
        });
    }

    public void setOnToggleButtonClickListener(OnToggleButtonClickListener listener) {
        toggleButtonClickListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        for (FloatingActionButton button : menuButtons()) {
            button.show();
        }
    }

    public void collapse() {
        expanded = false;
        for (FloatingActionButton button : menuButtons()) {
            button.hide();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The menu starts collapsed
        for (FloatingActionButton button : menuButtons()) {
            // Visibility is set directly rather than through hide or show, so attaching shows no
            // animation, and a view reattached while expanded keeps its items visible.
            button.setVisibility(expanded ? VISIBLE : GONE);
        }
    }

    private List<FloatingActionButton> menuButtons() {
        List<FloatingActionButton> buttons = new ArrayList<>();
        // The toggle itself extends the support library's button, not this package's
        // FloatingActionButton, so it is not in the list; without a parent the list is empty and
        // expand only sets the flag.
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child instanceof FloatingActionButton) {
                    buttons.add((FloatingActionButton) child);
                }
            }
        }
        return buttons;
    }

    /**
     * Receives the clicks on the expanded toggle button.
     */
    public interface OnToggleButtonClickListener {
        void onClick(View view);
    }
}
