/*
 * A "what's new" screen with an up arrow, a rate button that opens the app's store listing, a
 * donate button that opens the support screen, and a web view that loads a release notes page with
 * JavaScript enabled. Views come from findCachedViewById, so each id is searched for once.
 * Companion builds the intent that launches it.
 */
package lighting.lumio.ui.newversion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.github.salomonbrys.kodein.LazyKodein;
import com.github.salomonbrys.kodein.android.KodeinAndroidKt;

import java.util.HashMap;

import lighting.lumio.R;
import lighting.lumio.ui.BaseActivity;
import lighting.lumio.ui.supportlumio.SupportActivity;

@SuppressWarnings("squid:MaximumInheritanceDepth")
public final class NewVersionActivity extends BaseActivity
{
    private HashMap<Integer, View> viewCache;
    /**
     * Built from the application-wide Kodein and exposed through getKodein.
     */
    private final LazyKodein kodein = new LazyKodein(KodeinAndroidKt.getAppKodein(this));

    @Override public LazyKodein getKodein()
    {
        return kodein;
    }


    @Override protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_version_activity);
        // The toolbar must be installed first so that getSupportActionBar returns a bar backed by
        // it.
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) { actionBar.setDisplayShowTitleEnabled(true); }
        if (actionBar != null) { actionBar.setDisplayHomeAsUpEnabled(true); }
        ((Button) findCachedViewById(R.id.rate_button)).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(final View v)
            {
                // ACTION_VIEW with a web URI lets the system pick an app that can open the
                // listing.
                final Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=lighting.lumio"));
                startActivity(intent);
            }
        });
        ((Button) findCachedViewById(R.id.donate_button)).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(final View v)
            {
                // NewVersionActivity.this is needed because a plain this here would be the click
                // listener.
                startActivity(SupportActivity.Companion.createIntent(NewVersionActivity.this));
            }
        });
        final WebView webView = (WebView) findCachedViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://app.example/whatsnew/");
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Guards against a null item; a null id fails the home check and falls through to the
        // superclass.
        final Integer id = item != null ? item.getItemId() : null;
        if (id != null && id == android.R.id.home)
        {
            // Up simply finishes, with no exit transition.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /** Looks up a view by id, caching the result */
    @Override public View findCachedViewById(final int id)
    {
        // A missing view is stored as null, so later calls for that id search again.
        if (viewCache == null) { viewCache = new HashMap<>(); }
        View view = viewCache.get(id);
        if (view == null)
        {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }


    public static final class Companion
    {
        private Companion() {}

        /**
         * The intent names only this class, so callers add any flags themselves.
         */
        public Intent createIntent(final Context context)
        {
            return new Intent(context, NewVersionActivity.class);
        }
    }

    /** The class's companion */
    public static final Companion Companion = new Companion();
}
