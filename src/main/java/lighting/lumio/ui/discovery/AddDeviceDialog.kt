/*
 * Lets the user type a hostname, searches for a device there while they type, and adds or updates
 * the device found when they confirm. onCreateDialog inflates the view and builds the dialog, and
 * onStart then feeds every text change into startSearch. Each search cancels the one before it and
 * resets the shared device field and the confirm button. A success result stores the found device,
 * enables the button and labels it Update or Add. The positive button's click handler then hands
 * that stored device to connectDevice.
 */
package lighting.lumio.ui.discovery

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import lighting.lumio.R
import lighting.lumio.manager.Device
import lighting.lumio.manager.DeviceManager
import lighting.lumio.util.observeOnIoThread
import lighting.lumio.util.observeOnMainThread
import com.github.salomonbrys.kodein.Instance
import com.github.salomonbrys.kodein.LazyKodein
import com.github.salomonbrys.kodein.LazyKodeinAware
import com.github.salomonbrys.kodein.android.appKodein
import com.jakewharton.rxbinding.widget.RxTextView
import com.trello.rxlifecycle.android.RxLifecycleAndroid
import com.trello.rxlifecycle.components.support.RxAppCompatDialogFragment
import rx.Subscription
import timber.log.Timber
import lighting.lumio.util.subscribeSafely

/**
 * Used to ask the user for a device hostname, so that it can be added
 */
class AddDeviceDialog : RxAppCompatDialogFragment(), LazyKodeinAware {
	override val kodein = LazyKodein(appKodein)
	/**
	 * Resolved lazily through the app-wide Kodein container the first time it is read.
	 */
	private val deviceManager: DeviceManager by Instance(DeviceManagerToken(), null)

	/**
	 * Holds the search in flight, so a newer hostname can cancel it before its result lands.
	 */
	private var searchSubscription: Subscription? = null
	/**
	 * Set only when a search succeeds and cleared at the start of every search, so it is non-null
	 * exactly while the confirm button is enabled.
	 */
	private var device: Device? = null

	/**
	 * Assigned in onCreateDialog, which runs before onStart, where it is first read.
	 */
	private lateinit var view: ViewGroup

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val context = activity ?:
				throw IllegalStateException("Fragment $this not attached to Activity")

		view = LayoutInflater.from(context).inflate(R.layout.add_device_dialog, null)
				as ViewGroup

		val builder = AlertDialog.Builder(context)
		builder
			.setTitle(R.string.add_device_title)
			.setView(view)
			.setNeutralButton(R.string.universal_cancel, CancelClickListener)
			.setPositiveButton(R.string.universal_add, object: DialogInterface.OnClickListener {
				override fun onClick(dialogInterface: DialogInterface, which: Int) {
					// The button is enabled only after a successful search has set device, so the
					// non-null assertion holds whenever the button can be clicked.
					deviceManager.connectDevice(device!!)
						.subscribeSafely("Could not add device")
				}
			})

		val dialog = builder.create()
		// Opens the soft keyboard together with the dialog, so the user can type the hostname at
		// once.
		dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

		return dialog
	}

	/**
	 * Returns null until an AlertDialog exists; its buttons exist only once the dialog has been
	 * shown.
	 */
	private val confirmButton: Button?
		get() = (dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)

	override fun onStart() {
		// super.onStart shows the dialog, so the positive button can be looked up only after this
		// call.
		super.onStart()

		// Disable confirm button by default
		confirmButton?.isEnabled = false

		// Listen to hostname changes
		RxTextView.textChanges(view.findViewById<EditText>(R.id.input))
				.map(CharSequenceToString)
				.compose(RxLifecycleAndroid.bindFragment(lifecycle()))
				.subscribe { hostname -> startSearch(hostname) }
	}

	private fun startSearch(hostname: String) {
		// Without this, a slow result for an earlier hostname could overwrite the views for the
		// current text.
		searchSubscription?.unsubscribe()

		// Reset the add button
		device = null
		confirmButton?.setText(R.string.universal_add)
		confirmButton?.isEnabled = false

		// For blank input no search is started, and the earlier search has already been cancelled
		// above.
		if (hostname.isBlank()) {
			// Clear out previously found device
			view.findViewById<TextView>(R.id.message).setText(R.string.add_device_type)
			view.findViewById<ImageView>(R.id.icon).visibility = GONE
			view.findViewById<ProgressBar>(R.id.progress).visibility = GONE
			return
		}

		// Show spinner without image
		view.findViewById<ProgressBar>(R.id.progress).visibility = VISIBLE
		view.findViewById<ImageView>(R.id.icon).visibility = GONE
		view.findViewById<TextView>(R.id.message).setText(R.string.add_device_searching)

		// The lookup by deviceId decides the label: for a hostname whose device is already known,
		// present is true and the button reads Update instead of Add.
		searchSubscription = deviceManager.search(hostname)
				// Check if device is existing
				.flatMap {found ->
					deviceManager.getDevice(found.deviceId)
							// Map result to status pair
							.map { Pair(it != null, found) }
				}
				.compose(RxLifecycleAndroid.bindFragment(lifecycle()))
				.observeOnIoThread()
				// The result and the error change the dialog's views: they are handled on the main thread
				.observeOnMainThread()
				.subscribe({ (present, found) ->
					device = found
					confirmButton?.isEnabled = true
					confirmButton?.setText(if (present) R.string.universal_update else R.string.universal_add)

					view.findViewById<TextView>(R.id.message).text = found.deviceName
					// The found device's deviceType is used directly as a drawable resource id.
					view.findViewById<ImageView>(R.id.icon).setImageResource(found.deviceType)
					view.findViewById<ImageView>(R.id.icon).visibility = VISIBLE
					view.findViewById<ProgressBar>(R.id.progress).visibility = GONE
				}, { error ->
					Timber.w(error, "Could not find device for $hostname")
					// The button also stays disabled because device was cleared before this search
					// started.
					confirmButton?.isEnabled = false

					view.findViewById<TextView>(R.id.message).setText(R.string.add_device_error)
					view.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_error_black_24dp)
					view.findViewById<ImageView>(R.id.icon).visibility = VISIBLE
					view.findViewById<ProgressBar>(R.id.progress).visibility = GONE
				})
	}
}
