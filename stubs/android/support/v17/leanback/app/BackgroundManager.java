// Stand-in for the leanback support library's BackgroundManager (android.support.v17.leanback, not served): one per
// activity, it shows a drawable as the background of the window it is attached to. Only the members the app calls.
package android.support.v17.leanback.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;

import java.util.Map;
import java.util.WeakHashMap;

public final class BackgroundManager {

    private static final Map<Activity, BackgroundManager> MANAGERS = new WeakHashMap<>();

    private Window window;
    private Drawable drawable;

    private BackgroundManager() {
    }

    public static BackgroundManager getInstance(Activity activity) {
        BackgroundManager manager = MANAGERS.get(activity);
        if (manager == null) {
            manager = new BackgroundManager();
            MANAGERS.put(activity, manager);
        }
        return manager;
    }

    public void attach(Window window) {
        this.window = window;
        if (drawable != null) {
            show();
        }
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        show();
    }

    /**
     * Drops the drawable; the window turns plain black.
     */
    public void clearDrawable() {
        drawable = null;
        show();
    }

    private void show() {
        if (window != null) {
            window.setBackgroundDrawable(drawable != null ? drawable : new ColorDrawable(Color.BLACK));
        }
    }
}
