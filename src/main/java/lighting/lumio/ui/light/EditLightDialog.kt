// Kodein 4 keeps TypeReference internal to Kotlin callers; the tokens here subclass it as the Java token classes do.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package lighting.lumio.ui.light

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import com.github.salomonbrys.kodein.Instance
import com.github.salomonbrys.kodein.TypeReference
import kotlinx.android.synthetic.main.edit_light_dialog.*
import lighting.lumio.R
import lighting.lumio.manager.DeviceManager
import lighting.lumio.manager.Lamp
import lighting.lumio.ui.BaseActivity
import lighting.lumio.ui.ConfirmationDialogFragment
import lighting.lumio.util.KeyboardUtils
import lighting.lumio.util.ViewUtils
import lighting.lumio.util.dimColor
import lighting.lumio.util.observeOnMainThread
import lighting.lumio.util.runDelayed
import lighting.lumio.util.subscribeSafely
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import java.util.concurrent.TimeUnit

/**
 * Activity for renaming one lamp. createIntent passes the lamp's id and current name as extras.
 * The name prefills the field, and Save renames the lamp through DeviceManager and finishes with
 * RESULT_OK. The home button and back both go through requestClose, which can ask before
 * discarding.
 */
class EditLightDialog : BaseActivity() {

    companion object {
        private val LIGHT_ID_KEY = "light_id"
        private val LIGHT_NAME_KEY = "light_name"
        private val DISCARD_DIALOG_TAG = "DISCARD_CHANGES_DIALOG"

        /**
         * With a null light the intent has no extras, so the field starts empty and light() emits
         * null.
         */
        public fun createIntent(context: Context, light: Lamp?): Intent {
            val intent = Intent(context, EditLightDialog::class.java);
            if (light != null) {
                intent.putExtra(LIGHT_ID_KEY, light.id);
                intent.putExtra(LIGHT_NAME_KEY, light.deviceName);
            }
            return intent
        }
    }

    /**
     * Kodein resolves the DeviceManager instance by type, with a null tag.
     */
    private val deviceManager: DeviceManager by Instance(object : TypeReference<DeviceManager>() {}, null)

    /**
     * Emits the lamp looked up by the id extra, or a single null when the intent has no id.
     */
    fun light(): Observable<Lamp?> {
        val id = intent.getStringExtra(LIGHT_ID_KEY)
        if (id != null) {
            return deviceManager.getLight(id)
        }
        return Observable.just<Lamp?>(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.edit_light_dialog)

        val name = intent.getStringExtra(LIGHT_NAME_KEY)

        setupToolbar()
        fillNameField(name)
    }

    private fun focusNameField() {
        light_name_field.requestFocus()
        KeyboardUtils.showKeyboard(light_name_field)
    }

    private fun fillNameField(name: String?) {
        if (name != null) {
            light_name_field.setText(name)
            // Puts the cursor after the prefilled text; for "Desk" the selection is 4.
            light_name_field.setSelection(name.length)
        }
        // Enter hides the keyboard and consumes the key press
        light_name_field.setOnKeyListener { view, keyCode, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                KeyboardUtils.hideKeyboard(view)
                true
            } else {
                false
            }
        }
        // Focus and the keyboard are requested 700 ms after creation, not at once.
        runDelayed(700, TimeUnit.MILLISECONDS) {
            focusNameField()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)

        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
        supportActionBar?.setTitle(R.string.room_editLight)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val statusBarColor = ContextCompat.getColor(this, R.color.dialog_status_bar_color)
        applyStatusBarColor(statusBarColor)
    }

    private fun applyStatusBarColor(color: Int) {
        val window = window
        // Without this flag the window does not draw the status bar background, and the color set
        // below has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color.dimColor()
    }

    /**
     * The discard prompt appears only when the field has non-blank text and the call comes from
     * the home button or back. A confirmed prompt calls back in with false, which skips the prompt
     * and finishes with RESULT_CANCELED.
     */
    fun requestClose(fromNavButton: Boolean) {
        if (hasNameText() && fromNavButton) {
           val dialog = ConfirmationDialogFragment()
                    .setTitle(R.string.universal_discardDraft)
                    .setMessage(R.string.room_create_discardDraftMessage)
                    .setPositiveButton(R.string.universal_discard)

            dialog.showForResult(supportFragmentManager, DISCARD_DIALOG_TAG)
                    .filter(Func1<Boolean, Boolean> { it })
                    .subscribe(Action1<Boolean> { requestClose(false) })
        } else {
            setResult(Activity.RESULT_CANCELED)
            finishWithAnimation()
        }
    }

    fun saveAndClose() {
        setResult(Activity.RESULT_OK)
        finishWithAnimation()
    }

    /**
     * Hides the keyboard of the focused view, if any, then waits 400 ms before
     * finishAfterTransition.
     */
    private fun finishWithAnimation() {
        val focusedView = currentFocus
        if (focusedView != null) {
            ViewUtils.hideKeyboard(focusedView)
        }
        runDelayed(400, TimeUnit.MILLISECONDS) {
            finishAfterTransition()
        }
    }

    private fun hasNameText(): Boolean {
        val name = light_name_field.text
        // Whitespace counts as empty, so a field holding only "  " does not trigger the discard
        // prompt.
        return !name.isBlank()
    }

    private fun getNameText(): String {
        return light_name_field.text.toString().trim()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> requestClose(true)
            R.id.save -> {
                // Validation uses the trimmed text. For "  " it shows an error on the field,
                // consumes the click and keeps the activity open.
                if (TextUtils.isEmpty(getNameText())) {
                    light_name_field.error = getString(R.string.room_create_room_validationMessage)
                    return true
                }

                // first() takes one lamp emission, and flatMap turns it into the rename call. The
                // result is observed on the main thread so saveAndClose runs there. Failures go to
                // subscribeSafely with the given message instead of closing.
                val device = light().first().flatMap { deviceManager.rename(it!!, getNameText()) }
                val renamed = device.observeOnMainThread()
                renamed.subscribeSafely("Could not rename light") { saveAndClose() }
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onBackPressed() {
        // Back goes through the same discard prompt as the home button.
        requestClose(true)
    }
}
