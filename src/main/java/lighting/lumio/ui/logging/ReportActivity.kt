/*
 * Shows the contents of the app's log file and lets the user email it or copy it to the clipboard.
 * The file logger and clipboard manager are injected through the Kodein type tokens defined
 * alongside. Each resume rereads the file into logText, and both menu actions hand out that same
 * string.
 */
package lighting.lumio.ui.logging

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.app.ShareCompat
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import com.github.salomonbrys.kodein.Instance
import lighting.lumio.R
import lighting.lumio.ui.BaseActivity
import lighting.lumio.util.FileLogger

class ReportActivity : BaseActivity() {
	private var logText: String? = null
	private val fileTree: FileLogger by Instance(FileTreeLookup())
	private val clipboardManager: ClipboardManager by Instance(ClipboardManagerLookup())
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.report_activity)
		setSupportActionBar(findViewById(R.id.toolbar))
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setDisplayShowHomeEnabled(true)
		findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
	}
	
	override fun onResume() {
		super.onResume()
		// Reading here rather than in onCreate also picks up lines logged while the screen was
		// paused; use closes the reader even if reading throws.
		logText = fileTree.openLogFile().bufferedReader().use { it.readText() }
		
		val logTextView: TextView = findViewById(R.id.logs)
		logTextView.text = logText
	}
	
	override fun onCreateOptionsMenu(menu: Menu?): Boolean {
		menuInflater.inflate(R.menu.report_menu, menu)
		return true
	}
	
	/**
	 * Send builds an email intent addressed to EMAIL and opens a chooser; copy puts the text on
	 * the clipboard labelled with SUBJECT and confirms with a snackbar. Any other item goes to the
	 * base class.
	 */
	override fun onOptionsItemSelected(item: MenuItem?) =
		when {
			item?.itemId == R.id.send -> {
				ShareCompat.IntentBuilder.from(this)
					.setType("message/rfc822")
					.setEmailTo(arrayOf(EMAIL))
					.setSubject(SUBJECT)
					.setText(logText)
					.startChooser()
				
				true
			}
			
			item?.itemId == R.id.copy -> {
				clipboardManager.primaryClip = ClipData.newPlainText(SUBJECT, logText)
				Snackbar.make(findViewById<CoordinatorLayout>(R.id.content), R.string.logging_copied_to_clipboard, Snackbar.LENGTH_SHORT).show()
				
				true
			}
			else                      -> super.onOptionsItemSelected(item)
		}
	
	/**
	 * Lazy, so getString first runs when a menu action reads it, after the activity is attached to
	 * its resources; a plain initializer would run during construction.
	 */
	private val SUBJECT: String by lazy { getString(R.string.app_name) + " Logs" }
	private val EMAIL: String by lazy { getString(R.string.email) }
	
	companion object {
		/**
		 * An explicit intent with no extras is enough, because the screen reads the log itself.
		 */
		fun createIntent(context: Context): Intent {
			val intent = Intent(context, ReportActivity::class.java)
			return intent
		}
	}
}
