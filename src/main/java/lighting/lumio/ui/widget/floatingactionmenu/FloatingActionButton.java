package lighting.lumio.ui.widget.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An action of a floating action menu. It is shown while the menu's
 * {@link FloatingActionToggleButton} in the same parent is expanded.
 */
public class FloatingActionButton extends android.support.design.widget.FloatingActionButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
