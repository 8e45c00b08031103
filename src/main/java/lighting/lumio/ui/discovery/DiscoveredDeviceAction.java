package lighting.lumio.ui.discovery;

import lighting.lumio.manager.Device;

import rx.functions.Action1;

/**
 * Logs each discovered device. The adapter is filled from the bridge list, not here.
 */
final class DiscoveredDeviceAction<T> implements Action1<Device> {
    public static final DiscoveredDeviceAction INSTANCE = new DiscoveredDeviceAction();

    DiscoveredDeviceAction() {
    }

    @Override
    public final void call(Device device) {
        f.a.a_2.c("Discovered device " + device);
    }
}
