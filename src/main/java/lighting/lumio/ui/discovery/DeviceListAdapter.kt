/*
 * Shows a list of devices as cards and redraws each card whenever its device emits a change. Each
 * view holder subscribes to its device's observable when it is bound. That subscription is
 * cancelled when the holder is bound again or recycled, so a card never shows another device's
 * updates. The adapter changes its list in place and redraws every row after each change.
 */
package lighting.lumio.ui.discovery

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import lighting.lumio.R
import lighting.lumio.manager.ConnectionState
import lighting.lumio.manager.Device
import lighting.lumio.manager.Controller
import rx.lang.kotlin.addTo
import rx.subscriptions.CompositeSubscription

/**
 * JvmOverloads gives Java callers a no-argument constructor; the list passed in is the one that
 * clear and setDevices empty and refill.
 */
class DeviceListAdapter @JvmOverloads constructor(private val devices: MutableList<Device> = mutableListOf())
		: RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder>() {

	override fun getItemCount() = devices.size

	override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
		holder.bind(devices[position])
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
		val view = LayoutInflater
				.from(parent.context)
				.inflate(R.layout.device, parent, false)

		// The holder wraps the CardView with id container, so all later view lookups search only
		// inside that card.
		val cardView = view.findViewById<CardView>(R.id.container)

		return DeviceViewHolder(cardView)
	}

	/**
	 * Stops live updates for a row that is scrolling out of use.
	 */
	override fun onViewRecycled(holder: DeviceViewHolder) {
		super.onViewRecycled(holder)
		holder.unsubscribe()
	}

	class DeviceViewHolder(private val view: View): RecyclerView.ViewHolder(view) {
		private var subscription: CompositeSubscription? = null

		fun bind(device: Device) {
			// Cancels the previous device's updates before this device is drawn.
			unsubscribe()
			// Draws the current state right away, before any change is emitted.
			updateDevice(device)

			subscription = CompositeSubscription()

			val updateSubscription = device.asObservable()
					.subscribe { newDevice ->
						updateDevice(newDevice as Device)
					}

			updateSubscription.addTo(subscription!!)
		}

		fun updateDevice(device: Device) {
			val controller = device as? Controller

			// A bridge named Kitchen with 3 lights reads "Kitchen (3)"; other devices, and bridges
			// without a lights list, read "(not ready)".
			itemView.findViewById<TextView>(R.id.title).text = "${device.deviceName} (${controller?.lights?.size?: "not ready"})"

			// Only READY counts as connected; it selects the authenticated background.
			val connected = device.connectionState == ConnectionState.READY

			// This default icon stays for any connection state other than the four checked below.
			var icon = R.drawable.ic_perm_scan_wifi_black_24dp

			if (device.connectionState == ConnectionState.READY) {
				icon = R.drawable.ic_signal_wifi_3_bar_black_24dp
			}
			else if (device.connectionState == ConnectionState.CONNECTING) {
				icon = R.drawable.ic_signal_wifi_0_bar_black_24dp
			}
			else if (device.connectionState == ConnectionState.DISCONNECTED) {
				icon = R.drawable.ic_signal_wifi_off_black_24dp
			}
			else if (device.connectionState == ConnectionState.UNAUTHORIZED) {
				icon = R.drawable.ic_signal_wifi_3_bar_lock_black_24dp
			}

			itemView.findViewById<ImageView>(R.id.icon).setImageResource(icon)

			itemView.findViewById<ImageView>(R.id.icon).setBackgroundResource(
					if (connected) R.drawable.authenticated else R.drawable.not_authenticated)

			// For devices that are not Controllers, the bridge icon is left unchanged.
			if (controller != null) {
				val iconType = controller.deviceType

				itemView.findViewById<ImageView>(R.id.bridge_icon).setImageResource(iconType)
			}
		}

		fun unsubscribe() {
			subscription?.unsubscribe()
		}
	}

	fun clear() {
		devices.clear()
		// Full data change: every visible row is bound again, which also renews its subscription.
		notifyDataSetChanged()
	}

	fun setDevices(devices: List<Device>) {
		this.devices.clear()
		this.devices.addAll(devices)
		notifyDataSetChanged()
	}
}
