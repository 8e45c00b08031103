/*
 * Fills the about layout in onCreate with the app name and the installed versionName; createIntent
 * builds the explicit intent that opens it.
 */
package lighting.lumio.ui.about

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import lighting.lumio.R
import lighting.lumio.ui.BaseActivity

/**
 * Shows the app's name and the version that is installed.
 */
class AboutActivity : BaseActivity() {

	companion object {
		fun createIntent(context: Context) = Intent(context, AboutActivity::class.java)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.about)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		findViewById<TextView>(R.id.about_name).setText(R.string.app_name)
		val version = packageManager.getPackageInfo(packageName, 0).versionName
		findViewById<TextView>(R.id.about_version).text = getString(R.string.about_version, version)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The up arrow enabled in onCreate arrives as android.R.id.home and only finishes this
		// activity; other items go to the base class.
		if (item.itemId == android.R.id.home) {
			finish()
			return true
		}
		return super.onOptionsItemSelected(item)
	}
}
