/*
 * Shows the tile settings screen: it inflates a layout, makes its toolbar the action bar with an
 * up arrow, and treats the up item as back. Companion.createIntent builds the explicit intent that
 * opens this activity.
 */
package lighting.lumio.qs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import lighting.lumio.R;
import lighting.lumio.ui.BaseActivity;

public final class TileSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tile_setting_activity);
		setSupportActionBar(((Toolbar) findCachedViewById(R.id.toolbar)));

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		ActionBar actionBar2 = getSupportActionBar();
		if (actionBar2 != null) {
			actionBar2.setDisplayShowHomeEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A null item falls through to the superclass.
		if (item != null && item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public static final Companion Companion = new Companion();
	private HashMap viewCache;

	@Override
	public View findCachedViewById(int id) {
		// The cache is made on the first lookup. Each id is found with findViewById once; a null
		// result is stored but reads back as null, so that id is searched again next time.
		if (viewCache == null) {
			viewCache = new HashMap();
		}

		View view = ((View) viewCache.get(Integer.valueOf(id)));
		if (view == null) {
			view = findViewById(id);
			viewCache.put(Integer.valueOf(id), view);
		}
		return view;
	}

	public static final class Companion {

		private Companion() {

		}

		public final Intent createIntent(Context context) {
			Intrinsics.checkParameterIsNotNull(context, "context");

			return new Intent(context, TileSettingActivity.class);
		}


	}
}
