/*
 * Reports whether a WiFi or Ethernet network is connected or connecting, either as a one-off check
 * or as an RxJava stream. observeConnectivity wraps NetworkStateSource in Observable.create. On
 * subscription it emits the current state, registers a NetworkCallback limited to those
 * transports, and re-runs hasConnectedNetwork on each callback event. Unsubscribing unregisters
 * the callback. Repeated values are dropped, and under backpressure only the latest value is kept.
 */
package lighting.lumio.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.ConnectivityManager.TYPE_ETHERNET
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.NetworkInfo
import android.net.NetworkRequest
import rx.Emitter
import rx.Observable
import rx.Subscription

/**
 * Provides connectivity checks and observation for WiFi and Ethernet networks.
 */
object NetworkMonitor {
    fun isConnected(context: Context): Boolean = hasConnectedNetwork(context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

    /**
     * filter LTE, VPN and check if at least one connection is established.
     */
    @Suppress("DEPRECATION")
    fun hasConnectedNetwork(connManager: ConnectivityManager): Boolean {
        // Checks every network, not only the active one. Networks with null info are skipped, and
        // the result is false when no WiFi or Ethernet network is connected or connecting.
        return connManager.allNetworks.mapNotNull { connManager.getNetworkInfo(it) }
                .filter { it.type == TYPE_WIFI || it.type == TYPE_ETHERNET }
                .any(NetworkInfo::isConnectedOrConnecting)
    }

    /**
     * @return Current state of at least one connected network, followed by its distinct changes.
     */
    fun observeConnectivity(context: Context): Observable<Boolean> {
        val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return Observable.create<Boolean>(NetworkStateSource(manager), Emitter.BackpressureMode.LATEST).distinctUntilChanged()
    }

    private class NetworkStateSource(val manager: ConnectivityManager) : ((Emitter<Boolean>) -> Unit) {

        override fun invoke(emitter: Emitter<Boolean>) {
            subscribe(emitter)
        }

        fun subscribe(emitter: Emitter<Boolean>) {
            // The first value is sent before the callback is registered, so a subscriber gets a
            // state even if no network event ever fires.
            emitter.onNext(hasConnectedNetwork(manager))

            val callback = object : ConnectivityManager.NetworkCallback() {

                override fun onAvailable(network: Network) {
                    emitState()
                }

                override fun onLost(network: Network) {
                    emitState()
                }

                override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                    emitState()
                }

                override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
                    emitState()
                }

                override fun onLosing(network: Network, maxMsToLive: Int) {
                    emitState()
                }

                @SuppressLint("MissingPermission")
                private fun emitState() {
                    // Each event re-checks all networks and ignores the network it was called for,
                    // so the value always reflects the overall state.
                    emitter.onNext(hasConnectedNetwork(manager))
                }
            }

            // The transport types match the WiFi and Ethernet filter in hasConnectedNetwork.
            val request = NetworkRequest.Builder().addTransportType(TRANSPORT_ETHERNET).addTransportType(TRANSPORT_WIFI).build()

            manager.registerNetworkCallback(request, callback)
            emitter.setSubscription(object : Subscription {

                var unsubscribed: Boolean = false

                override fun isUnsubscribed(): Boolean = unsubscribed

                // Unregistering here stops callbacks to an emitter that has been unsubscribed; the
                // flag is then reported through isUnsubscribed.
                override fun unsubscribe() {
                    manager.unregisterNetworkCallback(callback)
                    unsubscribed = true
                }
            })
        }
    }
}
