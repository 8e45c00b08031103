/*
 * Success callback for the discovery stream that discoverDevices starts; it only logs each device,
 * using string concatenation and therefore the device's toString.
 */
package lighting.lumio.ui.discovery;

import lighting.lumio.manager.Device;

import rx.functions.Action1;
import timber.log.Timber;

final class DiscoveredDeviceAction<T> implements Action1<Device> {
    public static final DiscoveredDeviceAction INSTANCE = new DiscoveredDeviceAction();

    DiscoveredDeviceAction() {
    }

    @Override
    public final void call(Device device) {
        Timber.i("Discovered device " + device);
    }
}
