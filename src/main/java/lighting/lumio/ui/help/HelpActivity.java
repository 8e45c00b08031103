/*
 * Help screen with a feedback entry that opens a chooser for sending an email to support, a menu
 * item that opens the open-source licenses list, and an up arrow that closes the screen. It
 * supplies its own LazyKodein built from the app-wide container. Views are looked up through an
 * id-keyed cache in the same way as LightSystemsActivity.
 */
package lighting.lumio.ui.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.github.salomonbrys.kodein.LazyKodein;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

import lighting.lumio.R;
import lighting.lumio.ui.BaseActivity;

public final class HelpActivity extends BaseActivity {

    /**
     * Shared factory that callers use to build the Intent that opens this screen.
     */
    public static final IntentFactory Companion = new IntentFactory(null);
    /**
     * Built once per activity instance, so getKodein() always returns the same object.
     */
    private final LazyKodein kodein = new LazyKodein(com.github.salomonbrys.kodein.android.KodeinAndroidKt.getAppKodein(this));

    /**
     * Overrides the base activity's container, so any dependency lookup made from this screen goes
     * through the app-level Kodein.
     */
    @Override
    public LazyKodein getKodein() {
        return this.kodein;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }
        ((LinearLayout) findCachedViewById(R.id.feedback)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // The chooser opens on ACTION_DOWN, as the finger touches down.
                // Returning false still lets the view handle the event itself.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // ACTION_SEND with the recipient array in EXTRA_EMAIL and the localized
                    // subject; the chooser title comes from feedback_sendFeedback, and the
                    // text/email type decides which apps are offered.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/email");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, HelpActivity.this.getString(R.string.feedback_subject));
                    HelpActivity.this.startActivity(Intent.createChooser(intent, HelpActivity.this.getString(R.string.feedback_sendFeedback)));
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Integer itemId;
        if (item != null) {
            itemId = Integer.valueOf(item.getItemId());
        } else {
            itemId = null;
        }
        // The license item opens the licenses screen and still falls through, so the base class
        // decides the returned value; a null item also takes the base path, and only the up arrow
        // finishes and returns true.
        if (itemId == null || itemId.intValue() != android.R.id.home) {
            if (itemId != null && itemId.intValue() == R.id.license) {
                startActivity(new Intent(this, OssLicensesMenuActivity.class));
            }
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // help_menu supplies the license item that onOptionsItemSelected handles; the base result
        // decides whether the menu is shown.
        getMenuInflater().inflate(R.menu.help_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Lazy id-to-view cache, created on the first findCachedViewById call and never cleared in
     * this class.
     */
    private HashMap viewCache;

    /**
     * Same lookup as in LightSystemsActivity: a stored null reads as a miss, so an id that is not
     * found is searched again each time.
     */
    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View found = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), found);
            return found;
        }
        return view;
    }

    /**
     * Builds explicit Intents for HelpActivity; the constructor with the marker only forwards to
     * the private one, and callers use Companion.
     */
    public static final class IntentFactory {
        private IntentFactory() {
        }

        public IntentFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent intentFor(Context context) {
            return new Intent(context, HelpActivity.class);
        }
    }
}
