/*
 * Maps each Device to its current connection state, so observeAuthorization can drop repeated
 * states with distinctUntilChanged and react only when the state actually changes.
 */
package lighting.lumio.ui.discovery;

import lighting.lumio.manager.ConnectionState;
import lighting.lumio.manager.Device;

import rx.functions.Func1;

final class DeviceStateMapper<T, R> implements Func1<Device, ConnectionState> {
    public static final DeviceStateMapper INSTANCE = new DeviceStateMapper();

    DeviceStateMapper() {
    }

    @Override
    public final ConnectionState call(Device device) {
        return device.getConnectionState();
    }
}
