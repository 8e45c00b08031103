/*
 * Leanback error screen that is configured through setters before it is shown. setupView turns the
 * stored icon, title, message and button text into what is displayed, substituting the sad-cloud
 * icon, an empty title and the universal error and OK strings for unset values. setupView runs
 * from onActivityCreated and can be called again later, and the button removes this fragment from
 * its manager.
 */
package lighting.lumio.tv;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

import lighting.lumio.R;

/**
 * Error screen with an icon, a title, a message and a button that closes it.
 */
public final class ErrorFragment extends android.support.v17.leanback.app.ErrorFragment {

    private static final String TAG = "ErrorFragment";
    /**
     * Constant true; setupView passes it to setDefaultBackground, so the default background stays
     * on.
     */
    private static final boolean debugEnabled = true;
    public static final ErrorFragmentCompanion companion = new ErrorFragmentCompanion();
    private HashMap viewCache;

    /**
     * Filled only by the overridden setTitle, so the value survives until setupView applies it to
     * the view.
     */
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

        setDefaultBackground(true);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupView();
    }

    public final void setupView() {
        // Zero (the unset default) and negatives such as the -1 from showDefaultError fall back to
        // the sad-cloud icon; getActivity() must be non-null when this runs.
        if (iconResId > 0) {
            Activity activity = getActivity();
            setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), iconResId));
        } else {
            Activity activity = getActivity();
            setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.lb_ic_sad_cloud));
        }

        String titleText;

        // title is only set through the overridden setTitle(CharSequence), so it keeps the last
        // title given.
        titleText = title;

        if (titleText == null) {
            titleText = "";
        }
        setTitle(titleText);

        setMessage(description != null ? description : getResources().getString(R.string.universal_error)); //fallback
        setDefaultBackground(debugEnabled);

        // Setup the action
        // A null button text shows the universal OK string.
        super.setButtonText(buttonText != null ? buttonText : getResources().getString(R.string.universal_ok)); //fallback
        setButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Removing this fragment uncovers whatever lies beneath it in the same container.
                getFragmentManager().beginTransaction().remove(ErrorFragment.this).commit();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // title must be non-null because toString is called on it; setTitle calls that pass a
        // String also resolve to this override.
        this.title = title.toString();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class ErrorFragmentCompanion {

        /**
         * Static accessors that take an instance; each forwards to the outer class's constants
         * through a private reader.
         */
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
