/*
 * Shows a detail screen for one InteractionData read from the launching intent: the toolbar takes
 * its title and raw color, and the status bar takes a dimmed version of that color.
 * Drag-dismissing the frame, the home button and the back button all end the activity through
 * finishAfterTransition. The drag listener is attached in onResume and detached in onPause, so it
 * only fires while the screen is in the foreground. Callers use the key from
 * Companion.getExtraKey() to put the data in the intent.
 */
package lighting.lumio.ui.interaction;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;

import lighting.lumio.R;
import lighting.lumio.ui.BaseActivity;
import lighting.lumio.ui.interaction.model.InteractionData;
import lighting.lumio.ui.widget.ElasticDragDismissFrameLayout;
import lighting.lumio.util.ColorUtils;

public final class InteractionActivity extends BaseActivity
{
    /**
     * Created once in onCreate and reused, so the same instance can be passed to both addListener
     * and removeListener.
     */
    private ElasticDragDismissFrameLayout.WindowDismissCallback dismissListener;
    /**
     * Created lazily on the first findCachedViewById call.
     */
    private HashMap<Integer, View> viewCache;

    @SuppressWarnings("ThisEscapedInObjectConstruction")
    @Override protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interaction);
        dismissListener = new ElasticDragDismissFrameLayout.WindowDismissCallback(this)
        {
            @Override public void onDismiss()
            {
                // Runs when the frame reports a drag dismissal, so dragging the frame away closes
                // the screen the same way as back and home.
                finishAfterTransition();
            }
        };
        // The launching intent must carry InteractionData under Companion.getExtraKey(). Without
        // it, both setup calls below dereference null.
        final InteractionData interaction =
            getIntent().getParcelableExtra(Companion.getExtraKey());
        setupToolbar(interaction);
        applyStatusBarColor(interaction);
    }


    private void applyStatusBarColor(final InteractionData interaction)
    {
        final Window window = getWindow();
        // Without this flag setStatusBarColor has no visible effect, because the window would not
        // draw the system bar background itself.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The toolbar gets the raw color in setupToolbar; the status bar gets ColorUtils.dimColor
        // of the same value.
        window.setStatusBarColor(ColorUtils.dimColor(interaction.statusBarColor));
    }


    private void setupToolbar(final InteractionData interaction)
    {
        final Toolbar toolbar = (Toolbar) findCachedViewById(R.id.toolbar);
        toolbar.setTitle(interaction.title);
        toolbar.setBackgroundColor(interaction.statusBarColor);
        // This must run before getSupportActionBar, which otherwise has no toolbar-backed bar to
        // return.
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // The null check covers the case where no action bar was installed; then there is no up
        // arrow.
        if (actionBar != null) { actionBar.setDisplayHomeAsUpEnabled(true); }
    }


    @Override protected void onResume()
    {
        // Paired with the removal in onPause so the activity is not notified of drags while
        // paused.
        super.onResume();
        ((ElasticDragDismissFrameLayout) findCachedViewById(R.id.draggable_frame))
            .addListener(dismissListener);
    }

    @Override protected void onPause()
    {
        ((ElasticDragDismissFrameLayout) findCachedViewById(R.id.draggable_frame))
            .removeListener(dismissListener);
        super.onPause();
    }


    @Override public boolean onCreateOptionsMenu(final Menu menu)
    {
        // Adds the switch_off_menu items; onOptionsItemSelected does not handle them, so their
        // clicks fall through to the superclass.
        getMenuInflater().inflate(R.menu.switch_off_menu, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finishAfterTransition();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the default finish so back plays the same exit transition as the other close paths.
     */
    @Override public void onBackPressed()
    {
        finishAfterTransition();
    }


    /** Looks up a view by id, caching the result */
    @Override public View findCachedViewById(final int id)
    {
        // A view that findViewById cannot find is stored as null, so later calls for that id
        // search again.
        if (viewCache == null) { viewCache = new HashMap<>(); }
        View view = viewCache.get(id);
        if (view == null)
        {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }


    /**
     * The private constructor leaves the static Companion field as the only instance.
     */
    public static final class Companion
    {
        private Companion() {}

        public String getExtraKey()
        {
            return extraInteraction;
        }
    }

    /**
     * Read only through Companion.getExtraKey(), so callers and onCreate share one key.
     */
    private static final String extraInteraction = "EXTRA_INTERACTION";
    public static final Companion Companion = new Companion();
}
