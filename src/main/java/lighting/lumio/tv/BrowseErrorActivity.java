package lighting.lumio.tv;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import lighting.lumio.R;

/**
 * Shows a loading spinner first and an error screen after it.
 */
public class BrowseErrorActivity extends Activity {

    private ErrorFragment errorFragment;
    private LoadingFragment loadingFragment;
    // Fragment transactions can't be committed once the state is saved, which happens after
    // onPause.
    private boolean resumed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A recreated activity would get its fragments back from the saved state, all under the
        // id that the layout's fragment takes too. None is restored, so the layout and
        // setupFragments add the only ones and the spinner is removed after the delay.
        super.onCreate(null);

        setContentView(R.layout.activity_main);

        setupFragments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    /**
     * Adds the ErrorFragment and the LoadingFragment and switches to the ErrorFragment after 3s.
     */
    private void setupFragments() {
        errorFragment = new ErrorFragment();
        getFragmentManager().beginTransaction()
                .add(R.id.main_browse_fragment, errorFragment).commit();

        // Added second to the same container as the error fragment, so the spinner's view is added
        // after the error screen's view.
        loadingFragment = new LoadingFragment();
        getFragmentManager().beginTransaction()
                .add(R.id.main_browse_fragment, loadingFragment).commit();

        // After the delay, remove the spinner and fill in the error screen.
        final int delayMillis = 3000;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A closed screen has nothing to switch. One in the background switches after it
                // is resumed.
                if (isDestroyed()) return;
                if (!resumed) {
                    handler.postDelayed(this, delayMillis);
                    return;
                }
                getFragmentManager().beginTransaction().remove(loadingFragment).commit();
                // The error screen was already set up once in its own onActivityCreated. This sets
                // it up again after the spinner is gone.
                errorFragment.setupView();
            }
        }, delayMillis);
    }

    /**
     * This will be the LoadingFragment which is basically just a ProgressBar.
     */
    public static class LoadingFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            ProgressBar loadingBar = new ProgressBar(container.getContext());

            // Center the ProgressBar.
            if (container instanceof FrameLayout) {
                // The 100 x 100 size is in pixels, not dp, so the spinner looks smaller on denser
                // screens.
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(100, 100, Gravity.CENTER);
                loadingBar.setLayoutParams(layoutParams);
            }

            return loadingBar;
        }
    }
}
