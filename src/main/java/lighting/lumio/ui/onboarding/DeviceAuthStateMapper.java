package lighting.lumio.ui.onboarding;

import lighting.lumio.manager.ConnectionState;
import lighting.lumio.manager.Device;

/**
 * Maps a device to its current connection state, which decides whether authorization starts for
 * it.
 */
final class DeviceAuthStateMapper<T, R> implements e.c.e_2 {
    public static final DeviceAuthStateMapper INSTANCE = new DeviceAuthStateMapper<>();

    @Override
    public Object a(Object value) {
        return getAuthState((Device) value);
    }

    public final ConnectionState getAuthState(Device device) {
        return device.getConnectionState();
    }
}
