package lighting.lumio.tv;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v17.leanback.app.g_2;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

import lighting.lumio.R;

/**
 * Error screen with an icon, a title, a message and a button that closes it.
 */
public final class ErrorFragment extends g_2 {

    private static final String TAG = "ErrorFragment";
    private static final boolean debugEnabled = true;
    public static final ErrorFragmentCompanion companion = new ErrorFragmentCompanion();
    private HashMap viewCache;

    private String title;
    private String description;
    private int iconResId;
    private String buttonText;

    public static final String getLogTag() {
        return TAG;
    }

    public static final boolean isDebugEnabled() {
        return debugEnabled;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public final void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        b(true);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists, since setupView needs getActivity() and resources.
        setupView();
    }

    public final void setupView() {
        // Ids of zero or below fall back to the sad-cloud icon. That covers the default 0 and the
        // -1 passed by showDefaultError.
        if (iconResId > 0) {
            // getActivity() must be non-null, so setupView only works while attached.
            Activity activity = getActivity();
            b(android.support.v4.a.b_2.a(activity.getApplicationContext(), iconResId));
        } else {
            Activity activity = getActivity();
            b(android.support.v4.a.b_2.a(activity.getApplicationContext(), R.drawable.lb_ic_sad_cloud));
        }

        String titleText;

        // title is only set through the overridden a(CharSequence), so it keeps the last title
        // given.
        titleText = title;

        if (titleText == null) {
            titleText = "";
        }
        a((CharSequence) titleText);

        String descriptionText = description;
        // A null description shows the universal error string.
        b((CharSequence) (descriptionText != null ? descriptionText : getResources().getString(R.string.universal_error))); //fallback
        b(debugEnabled);

        // Setup the action
        String buttonString = buttonText;
        // A null button text shows the universal OK string.
        a(buttonString != null ? buttonString : getResources().getString(R.string.universal_ok)); //fallback
        b((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The button removes only this fragment, which reveals whatever lies beneath it.
                getFragmentManager().beginTransaction().remove((Fragment) ErrorFragment.this).commit();
            }
        }));
    }

    /**
     * Stores the title so that a later setupView call shows it again. A null title throws here,
     * because of toString.
     */
    @Override
    public void a(CharSequence title) {
        super.a(title);
        this.title = title.toString();
    }

    public void clearViewCache() {
        if ((this.viewCache != null)) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Gives static access to the log tag and the debug flag through a single instance.
     */
    public static final class ErrorFragmentCompanion {

        public static final String getTag(ErrorFragmentCompanion instance) {
            return instance.readTag();
        }

        public static final boolean isDebugEnabled(ErrorFragmentCompanion instance) {
            return instance.readDebugEnabled();
        }

        private final String readTag() {
            return ErrorFragment.getLogTag();
        }

        private final boolean readDebugEnabled() {
            return ErrorFragment.isDebugEnabled();
        }

        private ErrorFragmentCompanion() {
        }
    }
}
