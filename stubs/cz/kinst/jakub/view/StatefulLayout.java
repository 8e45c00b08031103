// Stand-in for cz.kinst.jakub.view.StatefulLayout (the JitPack StatefulLayout library, not served): a FrameLayout
// whose children are its content, with a progress and an empty state of its own. Only the members the app calls.
package cz.kinst.jakub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class StatefulLayout extends FrameLayout {

    /**
     * The states this layout can show. CONTENT shows the children given to it, the others hide them.
     */
    public enum State {
        CONTENT, PROGRESS, EMPTY
    }

    /** No state until one is shown; the content shows meanwhile. */
    private State state;
    private View progressView;
    private View emptyView;

    public StatefulLayout(Context context) {
        super(context);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public State getState() {
        return state;
    }

    public void showContent() {
        setState(State.CONTENT);
    }

    public void showProgress() {
        setState(State.PROGRESS);
    }

    public void showEmpty() {
        setState(State.EMPTY);
    }

    private void setState(State newState) {
        state = newState;
        if (newState == State.PROGRESS && progressView == null) {
            ProgressBar progressBar = new ProgressBar(getContext());
            progressBar.setIndeterminate(true);
            progressView = progressBar;
            addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (newState == State.EMPTY && emptyView == null) {
            TextView text = new TextView(getContext());
            text.setText("Nothing to show");
            text.setGravity(Gravity.CENTER);
            emptyView = text;
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        for (int i = 0; i < getChildCount(); i++) {
            applyState(getChildAt(i));
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Content added while another state shows stays hidden until the content state returns.
        applyState(child);
    }

    private void applyState(View child) {
        State shownIn = child == progressView ? State.PROGRESS : child == emptyView ? State.EMPTY : State.CONTENT;
        child.setVisibility(shownIn == (state != null ? state : State.CONTENT) ? VISIBLE : GONE);
    }
}
